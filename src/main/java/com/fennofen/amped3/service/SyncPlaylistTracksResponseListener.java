/*
 * Receives one range of a playlist's tracks during SyncPlaylistService's sync. Raw responses are
 * cast to GDItemArray. A non-null first response is handed, together with this listener, to a
 * SyncItemsTask on the service's executor. A duplicated response is only logged.
 */
package com.fennofen.amped3.service;

import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.network.MyResponseListener;
import com.fennofen.amped3.network.model.json.GDItemArray;

import java.util.List;

class SyncPlaylistTracksResponseListener extends MyResponseListener {
    final List playlistItems;
    final int startIndex;
    final String playlistId;
    final SyncPlaylistService service;
    final int endIndex;

    SyncPlaylistTracksResponseListener(SyncPlaylistService service, String myPlaylistId, List myPlaylist,final int startIndex,final int endIndex) {
        this.service = service;
        this.playlistId = myPlaylistId;
        this.playlistItems = myPlaylist;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    @Override
    public void duplicatedResponse(Object response, int errorCode) {
        // Both casts throw ClassCastException if the response is not a GDItemArray.
        onDuplicatedItemArray((GDItemArray) response, errorCode);
    }

    @Override
    public void firstResponse(Object response) {
        onItemArray((GDItemArray) response);
    }

    public void onDuplicatedItemArray(GDItemArray response, int errorCode) {
        DebugLog.debugWithTag("","SyncPlaylist@","CASE B response=" + (response!=null?"!=null":"null"));
        DebugLog.debugWithTag("", "SyncPlaylist@", "duplicatedResponse getITem fail" + playlistId);
    }

    public void onItemArray(GDItemArray response) {
        DebugLog.debugWithTag("","SyncPlaylist@","CASE A response=" + (response!=null?"!=null":"null"));
        // A null first response starts no task, so nothing is synced for this range; only the log
        // line records it.
        if (response!=null){
            service.executor.execute(new SyncItemsTask(this, response));
        }
    }
}
