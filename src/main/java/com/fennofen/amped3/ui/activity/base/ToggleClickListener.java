/*
 * Click handler that collapses the sliding panel and shows the handle layout, and does nothing if
 * the sliding layout is not set.
 */
package com.fennofen.amped3.ui.activity.base;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {

	final MusicBaseFragmentActivity activity;

	ToggleClickListener(final MusicBaseFragmentActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		if (activity.slidingLayout != null) {
			activity.slidingLayout.collapsePanel();
			activity.showHandleLayout();
		}
	}

}
