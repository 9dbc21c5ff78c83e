/*
 * On a Volley error, only dismissProgress is called on the ShareMultipleActivity; the error
 * details are dropped and the activity is not finished.
 */
package com.fennofen.amped3.ui.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ShareFollowErrorListener implements Response.ErrorListener {

	final ShareMultipleActivity activity;

	ShareFollowErrorListener(ShareMultipleActivity shareActivity) {
		activity = shareActivity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		activity.dismissProgress();
	}

}
