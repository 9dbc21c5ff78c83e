/*
 * Holds a playlist array; get and set copy the array but not the playlists in it, and pass null
 * through.
 */
package com.fennofen.amped3.network.model.json;

public class GDPlaylistArray extends BaseJsonArray {

    GDPlaylist[] playlists;

    public GDPlaylist[] getPlaylists() {
        return playlists != null ? playlists.clone() : null;
    }

    public void setPlaylists(GDPlaylist[] playlists) {
        this.playlists = playlists != null ? playlists.clone() : null;
    }
}
