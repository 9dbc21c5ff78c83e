/*
 * Click handler for skipping forward: it logs the click, reports a radio skip to the music service
 * if it is bound, hides the video button and plays the next song.
 */
package com.fennofen.amped3.ui.activity.base;

import android.view.View;

import com.fennofen.amped3.logging.DebugLog;

class NextTrackClickListener implements View.OnClickListener {

	final MusicBaseFragmentActivity activity;

	NextTrackClickListener(final MusicBaseFragmentActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		DebugLog.debugWithTag(activity.tag2, "volume", "next clicked");
		// These null checks let the skip work even before the service is bound.
		if (activity.musicService != null) {
			activity.musicService.tagOnGAEventRadioSkip();
		}
		if (activity.videoButton != null) {
			activity.videoButton.setVisibility(View.GONE);
		}
		activity.playNextSong();

	}
}
