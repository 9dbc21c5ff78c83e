/*
 * Handles the reply to a create-playlist request. A missing reply or an empty playlist id stops
 * the service's task. Otherwise the new id is stored on the service and the playlist is loaded
 * with the sync flag given at construction.
 */
package com.fennofen.amped3.service;

import android.text.TextUtils;

import com.fennofen.amped3.network.MyResponseListener;
import com.fennofen.amped3.network.model.json.GDPlaylist;

class CreatePlaylistResponseListener extends MyResponseListener {

    final boolean sync;
    final CreatePlaylistService service;

    CreatePlaylistResponseListener(CreatePlaylistService service, boolean sync) {
        this.service = service;
        this.sync = sync;
    }

    @Override
    public void duplicatedResponse(Object response, int errorCode) {
        onDuplicatedPlaylistCreated((GDPlaylist) response, errorCode);
    }

    @Override
    public void firstResponse(Object response) {
        onPlaylistCreated((GDPlaylist) response);
    }

    public void onDuplicatedPlaylistCreated(GDPlaylist response, int errorCode) {

    }

    public void onPlaylistCreated(GDPlaylist response) {
        if ((response == null) || (TextUtils.isEmpty(response.getPlaylistID()))) {
            service.stopTask();
            return;
        }
        // The id is stored on the service before loadPlaylist runs, so later steps that read
        // service.playlistId see the new playlist.
        service.playlistId = response.getPlaylistID();
        service.loadPlaylist(response.getPlaylistID(), sync);
    }
}
