/*
 * Dialog button handler that opens the system location-source settings screen, using the context
 * held by the GPSTracker.
 */
package com.fennofen.amped3.service;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class LocationSettingsClickListener implements DialogInterface.OnClickListener {
	
	final GPSTracker tracker;

	LocationSettingsClickListener(GPSTracker tracker) {
		this.tracker = tracker;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // The dialog is not dismissed here; the only action is launching the settings activity.
        tracker.context.startActivity(intent);
	}
}
