/*
 * Click handler that hides the activity's video button, if there is one, and then steps back to
 * the previous song.
 */
package com.fennofen.amped3.ui.activity.base;

import android.view.View;

class ControlsClickListener implements View.OnClickListener {

	final MusicBaseFragmentActivity activity;

	ControlsClickListener(final MusicBaseFragmentActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		// videoButton may be null, so it is checked before use.
		if (activity.videoButton != null) {
			activity.videoButton.setVisibility(View.GONE);
		}
		activity.playPreviousSong();
	}
}
