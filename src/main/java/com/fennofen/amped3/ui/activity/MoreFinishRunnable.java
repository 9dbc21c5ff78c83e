/*
 * Runnable that closes the given MoreActivity by calling its finish method when run.
 */
package com.fennofen.amped3.ui.activity;

class MoreFinishRunnable implements Runnable {
	
	final MoreActivity activity;
	
	MoreFinishRunnable(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.finish();
	}

}
