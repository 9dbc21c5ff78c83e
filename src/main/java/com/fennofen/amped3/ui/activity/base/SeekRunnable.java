/*
 * Runnable that updates the activity's time labels with a duration and a position that is capped
 * so it never exceeds the duration.
 */
package com.fennofen.amped3.ui.activity.base;

class SeekRunnable implements Runnable {

	final MusicBaseFragmentActivity activity;
	final int start;
	final int end;

	SeekRunnable(final MusicBaseFragmentActivity activity, final int start, final int end) {
		this.activity = activity;
		this.start = start;
		this.end = end;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		try {
			int dur = end;
			int progress = start;
			// For example, start 200 and end 150 give progress 150; any exception from
			// setTimeLabels is only printed.
			if (start > end) {
				progress = end;
			}
			activity.setTimeLabels(dur, progress);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
