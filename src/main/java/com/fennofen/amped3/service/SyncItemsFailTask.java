/*
 * Runs on the sync executor after an item fetch fails: logs the listener's playlist id and marks
 * the service's current task complete.
 */
package com.fennofen.amped3.service;

import com.fennofen.amped3.logging.DebugLog;

class SyncItemsFailTask implements Runnable {
    final SyncItemsErrorListener listener;

    SyncItemsFailTask(SyncItemsErrorListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        DebugLog.debugWithTag("","SyncPlaylist@","fail getItem: " + listener.playlistId);
        listener.service.onTaskComplete();
    }
}
