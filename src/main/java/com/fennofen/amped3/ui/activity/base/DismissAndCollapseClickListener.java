/*
 * Click handler that hides the activity's video button when present and then plays the previous
 * song, the same steps as the controls listener.
 */
package com.fennofen.amped3.ui.activity.base;

import android.view.View;

class DismissAndCollapseClickListener implements View.OnClickListener {

	final MusicBaseFragmentActivity activity;

	DismissAndCollapseClickListener(final MusicBaseFragmentActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		if (activity.videoButton != null) {
			activity.videoButton.setVisibility(View.GONE);
		}
		activity.playPreviousSong();

	}
}
