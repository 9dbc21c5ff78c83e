/*
 * Error callback for fetching one playlist's items during sync. After the base listener runs and a
 * log line is written, it schedules SyncItemsFailTask on the service's executor, which completes
 * the task, so a failed fetch still ends that step.
 */
package com.fennofen.amped3.service;

import android.content.Context;

import com.android.volley.VolleyError;
import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.network.MyErrorListener;

class SyncItemsErrorListener extends MyErrorListener {
    final String playlistId;
    final SyncPlaylistService service;

    SyncItemsErrorListener(SyncPlaylistService service, Context context, String myPlaylistId) {
        super(context);
        this.service = service;
        this.playlistId = myPlaylistId;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        DebugLog.debugWithTag("","SyncPlaylist@","CASE C response=" + (error!=null?"!=null":"null"));
        service.executor.execute(new SyncItemsFailTask(this));
    }
}
