/*
 * Receives one page of items from the source playlist during a copy. A non-null reply is handed to
 * CopyItemsTask on the shared TaskRunner, so the id merge and server upload run outside this
 * callback. A null reply completes the task and notifies the service of failure. startIndex,
 * endIndex and items are carried unchanged so the task can pass them to addSongsToServerPlaylist.
 */
package com.fennofen.amped3.service;

import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.network.MyResponseListener;
import com.fennofen.amped3.network.model.json.GDItemArray;
import com.fennofen.amped3.util.TaskRunner;

import java.util.List;

class CopyItemsResponseListener extends MyResponseListener {

    final int startIndex;
    final List items;
    final int endIndex;
    final String playlistId;
    final CreatePlaylistService service;

    CopyItemsResponseListener(CreatePlaylistService service, final String playlistId, final int startIndex, final int endIndex, final List items) {
        this.service = service;
        this.playlistId = playlistId;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.items = items;
    }

    @Override
    public void duplicatedResponse(Object response, int errorCode) {
        onDuplicatedItemsReceived((GDItemArray) response, errorCode);
    }

    @Override
    public void firstResponse(Object response) {
        onItemsReceived((GDItemArray) response);
    }

    /**
     * Duplicate replies are ignored; only the first response starts a copy step.
     */
    public void onDuplicatedItemsReceived(GDItemArray response, int errorCode) {

    }

    public void onItemsReceived(GDItemArray response) {
        DebugLog.debugWithTag("", "CopyPlaylist", "getItems() getResponse....");
        if (response != null) {
            TaskRunner.getInstance().execute(new CopyItemsTask(this, response));
        } else {
            service.onTaskComplete();
            service.notifyRequestFailed();
        }
    }
}
