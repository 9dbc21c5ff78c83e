/*
 * Dialog button handler that cancels the dialog it belongs to, whichever button was pressed.
 */
package com.fennofen.amped3.service;

import android.content.DialogInterface;

class CancelDialogClickListener implements DialogInterface.OnClickListener {

	final GPSTracker tracker;
	
	CancelDialogClickListener(GPSTracker tracker) {
		this.tracker = tracker;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
