/*
 * Builds a search result from four strings and turns it back into them for transfer in a Parcel.
 * The constructor fills the inherited trackName, artist and trackList fields, putting album name
 * and image path on one Track. writeToParcel writes track, artist, album and image in that order,
 * and the Parcel constructor reads them back in the same order, so the two must change together.
 */
package com.fennofen.amped3.songId.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A {@link SearchResult} that can be passed between screens: it carries the
 * identified track name, artist name, album name and album image.
 */
public class MideRioResult extends SearchResult implements Parcelable {

    public static final Parcelable.Creator CREATOR = new SearchResultCreator();

    /**
     * Album name and image go into one Track added to a new TrackList, so a result built here
     * holds exactly one track.
     */
    public MideRioResult(String trackName, String artistName, String albumName, String imageUrl) {
        this.trackName = new TrackName();
        this.trackName.name = trackName;
        this.artist = new Artist();
        this.artist.name = artistName;
        final Track track = new Track();
        track.albumName = albumName;
        track.imagePath = imageUrl;
        this.trackList = new TrackList();
        this.trackList.tracks.add(track);
    }

    public MideRioResult(Parcel source) {
        // Java evaluates the arguments left to right, so the four reads follow the write order;
        // swapping either side would shift every field.
        this(source.readString(), source.readString(), source.readString(), source.readString());
    }

    public String getImageUrl() {
        return getImagePath();
    }

    @Override
    public int describeContents() {
        // Returns 0 because only strings are written, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getTrackName());
        dest.writeString(getArtistName());
        dest.writeString(getAlbumName());
        dest.writeString(getImageUrl());
    }
}
