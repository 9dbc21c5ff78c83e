/*
 * Runnable that asks the activity's sliding layout to refresh its panel, and does nothing if the
 * layout has not been set.
 */
package com.fennofen.amped3.ui.activity.base;

class RefreshRunnable implements Runnable {

	final MusicBaseFragmentActivity activity;

	RefreshRunnable(final MusicBaseFragmentActivity activity) {
		this.activity = activity;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		if (activity.slidingLayout != null) {
			activity.slidingLayout.refreshPanel();
		}
	}

}
