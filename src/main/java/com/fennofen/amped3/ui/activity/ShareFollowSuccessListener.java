/*
 * On a successful response, casts it to Follow, then dismisses the ShareMultipleActivity's
 * progress and finishes that activity.
 */
package com.fennofen.amped3.ui.activity;

import com.android.volley.Response;
import com.fennofen.amped3.network.model.json.Follow;

class ShareFollowSuccessListener implements Response.Listener {

	final ShareMultipleActivity activity;

	ShareFollowSuccessListener(ShareMultipleActivity shareActivity) {
		activity = shareActivity;
	}

	@Override
	public void onResponse(Object response) {
		// Any non-Follow response throws ClassCastException before either step runs.
		onFollowSuccess((Follow) response);
	}

	public void onFollowSuccess(Follow data) {
		activity.dismissProgress();
		activity.finish();
	}

}
