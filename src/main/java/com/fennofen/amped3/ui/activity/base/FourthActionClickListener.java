/*
 * Click handler that marks the current song as liked through the activity's likeCurrentSong().
 */
package com.fennofen.amped3.ui.activity.base;

import android.view.View;

class FourthActionClickListener implements View.OnClickListener {

		final MusicBaseFragmentActivity activity;

		FourthActionClickListener(final MusicBaseFragmentActivity activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			activity.likeCurrentSong();
		}
	}
