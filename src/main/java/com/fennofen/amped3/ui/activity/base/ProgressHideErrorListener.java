/*
 * Network error listener that runs the shared error handling from MyErrorListener and then hides
 * the activity's video button.
 */
package com.fennofen.amped3.ui.activity.base;

import android.content.Context;
import android.view.View;

import com.android.volley.VolleyError;
import com.fennofen.amped3.network.MyErrorListener;

class ProgressHideErrorListener extends MyErrorListener {

	final MusicBaseFragmentActivity activity;

	ProgressHideErrorListener(final MusicBaseFragmentActivity activity,
			final Context context) {
		super(context);
		this.activity = activity;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.fennofen.amped3.network.MyErrorListener#onErrorResponse(com.android
	 * .volley.VolleyError)
	 */
	@Override
	public void onErrorResponse(final VolleyError error) {
		// The base handling runs first; the button is hidden only afterwards, and only if it
		// exists.
		super.onErrorResponse(error);
		if (activity.videoButton != null) {
			activity.videoButton.setVisibility(View.GONE);
		}
	}
}
