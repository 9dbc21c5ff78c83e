/*
 * Runnable that calls finish on the given GCMNotificationActivity when run, for delayed posting.
 */
package com.fennofen.amped3.gcm;

class ActivityFinisher implements Runnable {

	final GCMNotificationActivity activity;

	ActivityFinisher(GCMNotificationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.finish();
	}
}
