/*
 * Seek bar listener that seeks only when the touch ends; the progress-change and touch-start
 * callbacks do nothing, so dragging does not seek at every step.
 */
package com.fennofen.amped3.ui.activity.base;

import android.widget.SeekBar;

class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

	final MusicBaseFragmentActivity activity;

	SeekBarChangeListener(final MusicBaseFragmentActivity activity) {
		this.activity = activity;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * android.widget.SeekBar.OnSeekBarChangeListener#onProgressChanged(android
	 * .widget.SeekBar, int, boolean)
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * android.widget.SeekBar.OnSeekBarChangeListener#onStartTrackingTouch(android
	 * .widget.SeekBar)
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * android.widget.SeekBar.OnSeekBarChangeListener#onStopTrackingTouch(android
	 * .widget.SeekBar)
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// The bar's progress is passed unchanged to seekMedia; for example, a bar at 45000 seeks
		// with 45000.
		if (seekBar != null) {
			activity.seekMedia(seekBar.getProgress());
		}
	}

}
