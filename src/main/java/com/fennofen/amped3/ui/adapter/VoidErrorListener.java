package com.fennofen.amped3.ui.adapter;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Volley error callback that holds the adapter and takes no action on any error.
 */
class VoidErrorListener implements Response.ErrorListener {
    final BaseMusicDiaryAdapter adapter;

    VoidErrorListener(BaseMusicDiaryAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onErrorResponse(VolleyError e) {
    }
}
