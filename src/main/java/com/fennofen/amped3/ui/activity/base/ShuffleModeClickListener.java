package com.fennofen.amped3.ui.activity.base;

import android.view.View;

import com.fennofen.amped3.R;
import com.fennofen.amped3.util.AppPrefs;

class ShuffleModeClickListener implements View.OnClickListener {

	final MusicBaseFragmentActivity activity;

	ShuffleModeClickListener(final MusicBaseFragmentActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		int mode = AppPrefs.getPlayerMode();
		if (mode == 0) {
			activity.setPlayMode(3);
			AppPrefs.setPlayerMode(3);
		} else if (mode == 1) {
			activity.setPlayMode(6);
			AppPrefs.setPlayerMode(6);
		} else if (mode == 6) {
			activity.shuffleButton.setBackgroundResource(R.color.transparent);
			activity.setPlayMode(1);
			AppPrefs.setPlayerMode(1);
		} else {
			activity.setPlayMode(0);
			AppPrefs.setPlayerMode(0);
		}
		activity.sendPlayerUpdateBroadcast();
	}
}
