/*
 * Volley success callback for the share screen: the raw response is cast to Follow, then the
 * loading indicator is hidden and the screen finishes.
 */
package com.fennofen.amped3.ui.activity;

import com.android.volley.Response;
import com.fennofen.amped3.network.model.json.Follow;

class ShareFollowListener implements Response.Listener {
    final ShareMultipleActivity shareActivity;

    ShareFollowListener(ShareMultipleActivity shareActivity) {
        this.shareActivity = shareActivity;
    }

    @Override
    public void onResponse(Object object) {
        // A response of any other type throws ClassCastException here.
        onFollowSuccess((Follow) object);
    }

    public void onFollowSuccess(Follow response) {
        shareActivity.hideLoading();
        shareActivity.finish();
    }
}
