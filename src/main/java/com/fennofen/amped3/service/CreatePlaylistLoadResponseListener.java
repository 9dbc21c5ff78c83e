/*
 * Handles the server's copy of a newly created playlist for CreatePlaylistService. A missing
 * response stops the task. Otherwise the playlist is mapped, given the local id and synced, and
 * one of three paths follows. It copies the album's items from offset 0, or copies the
 * comma-separated item ids from index 0. Failing both, it marks the stored playlist Active,
 * updates its count, and reports the task complete.
 */
package com.fennofen.amped3.service;

import android.text.TextUtils;

import com.fennofen.amped3.data.DbManager;
import com.fennofen.amped3.model.content.Playlist;
import com.fennofen.amped3.model.converter.ContentMapper;
import com.fennofen.amped3.network.MyResponseListener;
import com.fennofen.amped3.network.model.json.GDPlaylist;
import com.fennofen.amped3.util.StringUtil;

class CreatePlaylistLoadResponseListener extends MyResponseListener<GDPlaylist> {

    final CreatePlaylistService service;
    final String playlistId;
    final boolean loadItems;

    CreatePlaylistLoadResponseListener(CreatePlaylistService service, String playlistId, boolean loadItems) {
        this.service = service;
        this.playlistId = playlistId;
        this.loadItems = loadItems;
    }

    @Override
    public void duplicatedResponse(GDPlaylist response, int errorCode) {
    }

    @Override
    public void firstResponse(GDPlaylist response) {
        if (response == null) {
            service.stopTask();
            return;
        }
        // keep the server copy of the playlist in the local db
        Playlist playlist = ContentMapper.playlistFromGdPlaylist(service, response);
        playlist.setId(playlistId);
        service.syncPlaylist(playlist);

        // The album path wins when both albumId and itemsString are set. When loadItems is false,
        // both copy paths are skipped and the task goes straight to completion.
        if (loadItems && !TextUtils.isEmpty(service.albumId)) {
            service.getAlbumItems("0", playlistId, service.albumId);
        } else if (loadItems && !TextUtils.isEmpty(service.itemsString)) {
            service.getItems(StringUtil.split(service.itemsString, ","), playlistId, 0);
        } else {
            // the playlist and its items are stored
            Playlist stored = DbManager.getInstance().getPlaylist(playlistId);
            // If the playlist is missing from the database, nothing is updated, but the task still
            // reports completion.
            if (stored != null) {
                stored.setStatus("Active");
                DbManager.getInstance().updatePlaylistCount(stored);
            }
            service.onTaskComplete();
        }
    }
}
