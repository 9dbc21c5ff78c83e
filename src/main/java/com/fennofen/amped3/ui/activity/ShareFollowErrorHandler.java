/*
 * Volley error listener that only calls dismissProgress on the ShareMultipleActivity; the error is
 * ignored and the activity stays open.
 */
package com.fennofen.amped3.ui.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ShareFollowErrorHandler implements Response.ErrorListener {

	final ShareMultipleActivity activity;

	ShareFollowErrorHandler(ShareMultipleActivity shareActivity) {
		activity = shareActivity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		activity.dismissProgress();
	}

}
