/*
 * Receives the server's copy of a playlist after songs are added to it, and writes it to the local
 * database. The raw Object responses from MyResponseListener are cast to GDPlaylist and passed to
 * two handlers. On a first response, the playlist is mapped, given the requested playlist id, the
 * downloaded flag and the Active status, and saved through DbManager's updatePlaylistCount. A
 * duplicated response does nothing.
 */
package com.fennofen.amped3.service;

import com.fennofen.amped3.data.DbManager;
import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.model.content.Playlist;
import com.fennofen.amped3.model.converter.ContentMapper;
import com.fennofen.amped3.network.MyResponseListener;
import com.fennofen.amped3.network.model.json.GDPlaylist;

class AddToPlaylistLoadResponseListener extends MyResponseListener {
    final boolean downloaded;
    final String playlistId;
    final AddToPlaylistService service;

    AddToPlaylistLoadResponseListener(AddToPlaylistService service, final String playlistId, final boolean downloaded) {
        this.service = service;
        this.playlistId = playlistId;
        this.downloaded = downloaded;
    }

    @Override
    public void duplicatedResponse(Object response, int errorCode) {
        // Both casts throw ClassCastException if the response is not a GDPlaylist.
        onDuplicatedPlaylistResponse((GDPlaylist) response, errorCode);
    }

    @Override
    public void firstResponse(Object response) {
        onPlaylistResponse((GDPlaylist) response);
    }

    public void onDuplicatedPlaylistResponse(GDPlaylist response, int errorCode) {

    }

    public void onPlaylistResponse(GDPlaylist response) {
        Playlist playlist;
        if (response != null) {
            playlist = ContentMapper.playlistFromGdPlaylist(service, response);
            // The id from the request replaces whatever id the mapper set, so the update targets
            // the local row for playlistId.
            playlist.setId(playlistId);
            playlist.setDownloaded(this.downloaded);
            playlist.setStatus("Active");
            DebugLog.debugWithTag(TAG, "AddToPlaylistService", "playlist.getId() : " + playlist.getId());
            DebugLog.debugWithTag(TAG, "AddToPlaylistService", "updated playlist : " + playlist.getLastModifyDateTime());
            DbManager.getInstance().updatePlaylistCount(playlist);
            DebugLog.debugWithTag(TAG, "AddToPlaylistService", " playlistId : " + playlistId);
            // The row is read back only to log its last modify time.
            Playlist stored = DbManager.getInstance().getPlaylist(playlistId);
            DebugLog.debugWithTag(TAG, "AddToPlaylistService", "real get playlist : " + (stored != null ? stored.getLastModifyDateTime() : null));
        }
    }
}
