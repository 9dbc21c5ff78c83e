/*
 * Gathers the results of one search across five kinds: tracks, albums, artists, playlists and
 * members, each in its own array. Every getter and setter clones its array, so a caller gets a
 * fresh array each time and cannot change the stored one, and null passes through. The clones are
 * shallow, so the element objects themselves are shared.
 */
package com.fennofen.amped3.network.model.json;

public class SearchCombinedResult {
    SearchTrack[] tracks;
    SearchAlbum[] albums;
    SearchArtist[] artists;
    GDPlaylist[] playlists;
    GDMember[] members;

    public SearchTrack[] getTracks() {
        return tracks != null ? tracks.clone() : null;
    }

    public void setTracks(SearchTrack[] tracks) {
        this.tracks = tracks != null ? tracks.clone() : null;
    }

    public SearchAlbum[] getAlbums() {
        return albums != null ? albums.clone() : null;
    }

    public void setAlbums(SearchAlbum[] albums) {
        this.albums = albums != null ? albums.clone() : null;
    }

    public SearchArtist[] getArtists() {
        return artists != null ? artists.clone() : null;
    }

    public void setArtists(SearchArtist[] artists) {
        this.artists = artists != null ? artists.clone() : null;
    }

    public GDPlaylist[] getPlaylists() {
        return playlists != null ? playlists.clone() : null;
    }

    public void setPlaylists(GDPlaylist[] playlists) {
        this.playlists = playlists != null ? playlists.clone() : null;
    }

    public GDMember[] getMembers() {
        return members != null ? members.clone() : null;
    }

    public void setMembers(GDMember[] members) {
        this.members = members != null ? members.clone() : null;
    }


}
