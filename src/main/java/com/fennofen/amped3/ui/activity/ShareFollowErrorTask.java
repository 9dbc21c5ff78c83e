/*
 * Volley error listener whose only action is dismissProgress on the given ShareMultipleActivity,
 * which stays open afterwards.
 */
package com.fennofen.amped3.ui.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ShareFollowErrorTask implements Response.ErrorListener {

	final ShareMultipleActivity activity;

	ShareFollowErrorTask(ShareMultipleActivity shareActivity) {
		activity = shareActivity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		activity.dismissProgress();
	}

}
