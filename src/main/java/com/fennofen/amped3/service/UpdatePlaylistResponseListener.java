/*
 * Handles a successful playlist update. The service's task is completed first, a log line is
 * written, and then the change at the stored position is applied locally. The reply carries no
 * body, so it is cast to Void.
 */
package com.fennofen.amped3.service;

import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.network.MyResponseListener;

class UpdatePlaylistResponseListener extends MyResponseListener {

    final UpdatePlaylistService service;
    final int position;

    UpdatePlaylistResponseListener(UpdatePlaylistService service, int position) {
        this.service = service;
        this.position = position;
    }

    @Override
    public void duplicatedResponse(Object response, int errorCode) {
        onDuplicatedUpdateSuccess((Void) response, errorCode);
    }

    @Override
    public void firstResponse(Object response) {
        onUpdateSuccess((Void) response);
    }

    /**
     * Duplicate replies are ignored, so the local update is applied once per first response.
     */
    public void onDuplicatedUpdateSuccess(Void response, int errorCode) {

    }

    public void onUpdateSuccess(Void response) {
        service.onTaskComplete();
        DebugLog.debugWithTag(TAG,"update playlist", "Update Playlist OK");
        // position is fixed when the listener is built and identifies which local entry
        // applyLocalUpdate changes.
        service.applyLocalUpdate(position);
    }
}
