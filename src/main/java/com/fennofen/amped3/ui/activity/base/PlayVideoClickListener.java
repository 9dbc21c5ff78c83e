/*
 * Click handler that calls the activity's playVideo() and ignores the clicked view.
 */
package com.fennofen.amped3.ui.activity.base;

import android.view.View;

class PlayVideoClickListener implements View.OnClickListener {

	final MusicBaseFragmentActivity activity;

	PlayVideoClickListener(final MusicBaseFragmentActivity activity) {
		this.activity = activity;
	}

	public void onClick(View arg0) {
		activity.playVideo();
	}
}
