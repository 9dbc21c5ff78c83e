/*
 * Click handler that toggles the shuffle part of the play mode stored in AppPrefs: it applies the
 * new mode to the activity, saves it and then broadcasts a player update.
 */
package com.fennofen.amped3.ui.activity.base;

import android.view.View;

import com.fennofen.amped3.R;
import com.fennofen.amped3.audio.intf.PlayModeConst;
import com.fennofen.amped3.util.AppPrefs;

class ShuffleModeClickListener implements View.OnClickListener {

	final MusicBaseFragmentActivity activity;

	ShuffleModeClickListener(final MusicBaseFragmentActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		int mode = AppPrefs.getPlayerMode();
		// NONE becomes SHUFFLE, LOOP becomes SHUFFLE_LOOP, SHUFFLE_LOOP becomes LOOP, and any
		// other value, including SHUFFLE, becomes NONE, so repeat is kept while shuffle toggles.
		if (mode == PlayModeConst.MODE_NONE) {
			activity.setPlayMode(PlayModeConst.MODE_SHUFFLE);
			AppPrefs.setPlayerMode(PlayModeConst.MODE_SHUFFLE);
		} else if (mode == PlayModeConst.MODE_LOOP) {
			activity.setPlayMode(PlayModeConst.MODE_SHUFFLE_LOOP);
			AppPrefs.setPlayerMode(PlayModeConst.MODE_SHUFFLE_LOOP);
		} else if (mode == PlayModeConst.MODE_SHUFFLE_LOOP) {
			// Leaving SHUFFLE_LOOP also sets the shuffle button background to transparent.
			activity.shuffleButton.setBackgroundResource(R.color.transparent);
			activity.setPlayMode(PlayModeConst.MODE_LOOP);
			AppPrefs.setPlayerMode(PlayModeConst.MODE_LOOP);
		} else {
			activity.setPlayMode(PlayModeConst.MODE_NONE);
			AppPrefs.setPlayerMode(PlayModeConst.MODE_NONE);
		}
		activity.sendPlayerUpdateBroadcast();
	}
}
