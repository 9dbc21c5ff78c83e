/*
 * Click handler that switches the activity between play and pause through togglePlayPause().
 */
package com.fennofen.amped3.ui.activity.base;

import android.view.View;

class FirstActionClickListener implements View.OnClickListener {

	final MusicBaseFragmentActivity activity;

	FirstActionClickListener(final MusicBaseFragmentActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.togglePlayPause();
	}
}
