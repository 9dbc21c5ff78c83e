/*
 * Applies one page of fetched items to a stored playlist during sync, running on the service's
 * executor. An empty page advances to the next playlist and completes the task. Otherwise songs
 * missing from the stored id list are added and the page's songs are saved. If the service reports
 * the range is not done, the next page is fetched from startIndex; if it is done, the stored
 * playlist's count, status and downloaded flag are written before advancing and completing.
 */
package com.fennofen.amped3.service;

import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.model.content.Playlist;
import com.fennofen.amped3.network.model.json.GDItem;
import com.fennofen.amped3.network.model.json.GDItemArray;
import com.fennofen.amped3.data.DbManager;
import com.fennofen.amped3.util.StringUtil;

import java.util.List;

class SyncItemsTask implements Runnable {
    final GDItemArray response;
    final SyncPlaylistTracksResponseListener listener;

    SyncItemsTask(SyncPlaylistTracksResponseListener listener, GDItemArray response) {
        this.listener = listener;
        this.response = response;
    }

    @Override
    public void run() {
        DebugLog.debugWithTag("","SyncPlaylist@","successfully getItem: " + listener.playlistId);

        GDItem[] gdItems = response.getItems();
        if (gdItems == null || gdItems.length <= 0) {
            listener.service.advancePlaylist();
            listener.service.onTaskComplete();
            return;
        }

        Playlist realPlaylist = DbManager.getInstance().getPlaylist(listener.playlistId);

        // dbPlaylist is the stored comma-separated id list, passed so addMissingPlaylistSongs can
        // compare against the playlist's items.
        List<String> dbPlaylist = StringUtil.split(realPlaylist.getItems(), ",");

        listener.service.addMissingPlaylistSongs(dbPlaylist, realPlaylist.getId(), listener.playlistItems);
        listener.service.saveSongsFromItems(response.getItems(), listener.playlistId);

        if (!listener.service.isDone(listener.startIndex,listener.endIndex)) {
            DebugLog.debugWithTag("", "SyncPlaylist@", " playlistId:" + listener.playlistId + " continue get next part...");
            listener.service.fetchPlaylistItems(listener.startIndex);
        } else {
            Playlist playlist = DbManager.getInstance().getPlaylist(listener.playlistId);
            if (playlist != null) {
                // The downloaded flag is copied from a fresh database read so the update keeps the
                // stored value.
                Playlist tmp = DbManager.getInstance().getPlaylist(playlist.getId());
                playlist.setDownloaded(tmp.isDownloaded());
                // endIndex is written as the track count; for example, a range ending at 120
                // stores 120 tracks.
                playlist.setNumberOfTracks(listener.endIndex);
                playlist.setStatus("Active");
                DbManager.getInstance().updatePlaylistCount(playlist);
            }
            // In both exit paths advancePlaylist runs before onTaskComplete.
            listener.service.advancePlaylist();
            DebugLog.debugWithTag("", "SyncPlaylist@", " playlist:"+playlist.getName() +" sync done~~~~~~~~!");
            listener.service.onTaskComplete();
        }
    }
}
