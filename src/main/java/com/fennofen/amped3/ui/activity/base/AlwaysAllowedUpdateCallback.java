/*
 * Crash-manager listener tied to a tracking activity that makes the HockeyApp crash manager upload
 * crash reports without asking.
 */
package com.fennofen.amped3.ui.activity.base;

class AlwaysAllowedUpdateCallback extends net.hockeyapp.android.CrashManagerListener {

	final TrackingBaseFragmentActivity activity;

	AlwaysAllowedUpdateCallback(final TrackingBaseFragmentActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public boolean shouldAutoUploadCrashes() {
		return true;
	}

}
