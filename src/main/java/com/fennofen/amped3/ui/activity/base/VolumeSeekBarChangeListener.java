/*
 * Passes each drag of a seek bar by the user to the activity's setVolume as the raw progress
 * value. Changes made from code, and touch start or stop, are ignored.
 */
package com.fennofen.amped3.ui.activity.base;

import android.widget.SeekBar;

class VolumeSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

	final MusicBaseFragmentActivity activity;

	VolumeSeekBarChangeListener(final MusicBaseFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (fromUser) {
			activity.setVolume(progress);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

}
