package com.fennofen.amped3.ui.adapter;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Volley error callback that keeps the adapter reference and leaves everything unchanged on any
 * error.
 */
class VoidFailureListener implements Response.ErrorListener {
    final BaseMusicDiaryAdapter adapter;

    VoidFailureListener(BaseMusicDiaryAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
