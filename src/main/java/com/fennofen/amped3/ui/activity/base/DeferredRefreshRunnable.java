/*
 * Runnable that closes the activity's progress indicator through dismissProgress() when run.
 */
package com.fennofen.amped3.ui.activity.base;

class DeferredRefreshRunnable implements Runnable {

	final BaseFragmentActivity activity;

	DeferredRefreshRunnable(final BaseFragmentActivity activity) {
		this.activity = activity;
	}

	/*
	 * (non-Javadoc) 
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		activity.dismissProgress();
	}
}
