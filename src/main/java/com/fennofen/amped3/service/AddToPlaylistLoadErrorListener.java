/*
 * Handles a failed playlist reload for AddToPlaylistService. It runs MyErrorListener's own error
 * handling with the given context, then logs the failure.
 */
package com.fennofen.amped3.service;

import android.content.Context;

import com.android.volley.VolleyError;
import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.network.MyErrorListener;

class AddToPlaylistLoadErrorListener extends MyErrorListener {
    final AddToPlaylistService service;

    AddToPlaylistLoadErrorListener(AddToPlaylistService service, Context context) {
        super(context);
        this.service = service;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The base handling runs first; the log line that follows changes no state.
        super.onErrorResponse(error);
        DebugLog.debugWithTag(TAG, "AddToPlaylistService", "updated playlist fail");
    }
}
