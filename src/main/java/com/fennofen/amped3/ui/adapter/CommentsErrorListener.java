package com.fennofen.amped3.ui.adapter;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Volley error callback for a comments request; it keeps the adapter but changes nothing when the
 * request fails.
 */
class CommentsErrorListener implements Response.ErrorListener {
    final BaseMusicDiaryAdapter adapter;

    CommentsErrorListener(BaseMusicDiaryAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
