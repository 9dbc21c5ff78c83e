package com.fennofen.amped3.ui.adapter;

import com.android.volley.Response;

/**
 * Volley success callback that hands the response to acknowledge, which does nothing. The cast to
 * Void lets through only a null response.
 */
class VoidResponseListener implements Response.Listener {
    final BaseMusicDiaryAdapter adapter;

    VoidResponseListener(BaseMusicDiaryAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onResponse(Object response) {
        acknowledge((Void) response);
    }

    public void acknowledge(Void response) {
    }
}
