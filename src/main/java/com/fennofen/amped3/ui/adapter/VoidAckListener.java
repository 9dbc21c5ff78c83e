package com.fennofen.amped3.ui.adapter;

import com.android.volley.Response;

/**
 * Volley success callback that passes the response to acknowledge, which does nothing. The cast to
 * Void succeeds only for a null response.
 */
class VoidAckListener implements Response.Listener {
    final BaseMusicDiaryAdapter adapter;

    VoidAckListener(BaseMusicDiaryAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onResponse(Object response) {
        acknowledge((Void) response);
    }

    public void acknowledge(Void response) {
    }
}
