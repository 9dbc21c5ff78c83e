/*
 * Error callback for fetching the items of a playlist being copied: after the base listener
 * handles the Volley error, it stops the create-playlist service's task.
 */
package com.fennofen.amped3.service;

import android.content.Context;

import com.android.volley.VolleyError;
import com.fennofen.amped3.network.MyErrorListener;

class CopyItemsErrorListener extends MyErrorListener {

    final CreatePlaylistService service;
    CopyItemsErrorListener(CreatePlaylistService service, Context context) {
        super(context);
        this.service = service;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        service.stopTask();
    }
}
