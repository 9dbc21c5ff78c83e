/*
 * Click handler that calls the activity's openMoreActivity() and ignores the clicked view.
 */
package com.fennofen.amped3.ui.activity.base;

import android.view.View;

class QueueClickListener implements View.OnClickListener {

	final MusicBaseFragmentActivity activity;

	QueueClickListener(final MusicBaseFragmentActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.openMoreActivity();

	}
}
