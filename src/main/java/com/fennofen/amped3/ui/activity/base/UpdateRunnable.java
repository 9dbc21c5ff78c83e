/*
 * Runnable whose only job is to call the activity's startProgressUpdater() when it runs.
 */
package com.fennofen.amped3.ui.activity.base;

class UpdateRunnable implements Runnable {

	final MusicBaseFragmentActivity activity;

	UpdateRunnable(final MusicBaseFragmentActivity activity) {
		this.activity = activity;
	}

	/*
	 * (non-Javadoc) 
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		activity.startProgressUpdater();
	}
}
