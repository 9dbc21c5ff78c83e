/*
 * Stores one parsed identification reply: paging attributes as raw strings, plus the track name,
 * artist and track list filled in by ResultParser. The getters read album data from the first
 * track only and fall back to null or empty strings when a part is absent.
 */
package com.fennofen.amped3.songId.model;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

/**
 * Represents the communication response from the service, such as <br>
 * - search_id<br>
 * - total_records<br>
 * - total_pages<br>
 * - current_pages<br>
 * - records_start<br>
 * - records_end<br>
 * - records_per_page<br>
 * <p/>
 * As well as the songs data, such as:<br>
 * - {@link TrackList}<br>
 * - {@link TrackName}<br>
 * - {@link Artist}<br>
 *
 */
public class SearchResult {

    public String searchId;
    public String totalRecords;
    public String totalPages;
    public String currentPage;
    public String recordsStart;
    public String recordsEnd;
    public String recordsPerPage;
    public TrackList trackList;
    public TrackName trackName;
    public Artist artist;

    /**
     * Returns null, not an empty string, when there is no track list, the list is empty or the
     * first entry is null.
     */
    public String getImagePath() {
        if (trackList == null) {
            Log.i("Melodis", "checkTrackListIsEmpty");
            return null;
        }
        final ArrayList<Track> tracks = trackList.tracks;
        if (tracks == null || tracks.isEmpty()) {
            Log.i("Melodis", "checkInnerTracksIsEmpty");
            return null;
        }

        final Track firstTrack = tracks.get(0);
        if (firstTrack == null) {
            Log.i("Melodis", "checkTrackIsNull");
            return null;
        }

        Log.i("Melodis", "checkImagePath:" + firstTrack.imagePath);
        return firstTrack.imagePath;

    }

    /**
     * Unlike getImagePath, every missing case, including an empty albumName on the first track,
     * yields an empty string.
     */
    public String getAlbumName() {
        if (trackList == null) {
            return "";
        }

        if (trackList.tracks == null || trackList.tracks.isEmpty()) {
            return "";
        }

        if (trackList.tracks.get(0) == null || TextUtils.isEmpty(trackList.tracks.get(0).albumName)) {
            return "";
        }

        return trackList.tracks.get(0).albumName;

    }

    /**
     * Returns an empty string only when trackName is absent; a TrackName parsed without a
     * track_name attribute still yields null.
     */
    public String getTrackName() {
        if (trackName == null) {
            return "";
        }

        return trackName.name;
    }

    /**
     * Same rule as getTrackName: an empty string only when artist is absent.
     */
    public String getArtistName() {
        if (artist == null) {
            return "";
        }

        return artist.name;
    }

}
