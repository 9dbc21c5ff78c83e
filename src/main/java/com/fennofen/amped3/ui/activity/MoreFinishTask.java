/*
 * Runnable whose run call finishes the MoreActivity it was given.
 */
package com.fennofen.amped3.ui.activity;

class MoreFinishTask implements Runnable {

	final MoreActivity activity;

	MoreFinishTask(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.finish();
	}

}
