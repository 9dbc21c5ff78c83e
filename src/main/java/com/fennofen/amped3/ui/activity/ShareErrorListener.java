/*
 * Volley error callback for the share screen that only hides its loading indicator; the error is
 * not read, and the screen stays open.
 */
package com.fennofen.amped3.ui.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ShareErrorListener implements Response.ErrorListener {
    final ShareMultipleActivity shareActivity;

    ShareErrorListener(ShareMultipleActivity shareActivity) {
        this.shareActivity = shareActivity;
    }

    @Override
    public void onErrorResponse(final VolleyError volleyError) {
        shareActivity.hideLoading();
    }
}
