/*
 * Click handler that marks the current song as disliked through the activity's
 * dislikeCurrentSong().
 */
package com.fennofen.amped3.ui.activity.base;

import android.view.View;

class ThirdActionClickListener implements View.OnClickListener {

	final MusicBaseFragmentActivity activity;

	ThirdActionClickListener(final MusicBaseFragmentActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.dislikeCurrentSong();
	}
}
