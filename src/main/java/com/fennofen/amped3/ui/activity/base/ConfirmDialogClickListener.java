/*
 * Dialog button handler that marks the app as terminating and then logs the activity out.
 */
package com.fennofen.amped3.ui.activity.base;

import android.content.DialogInterface;

import com.fennofen.amped3.app.App;

class ConfirmDialogClickListener implements DialogInterface.OnClickListener {

	final BaseFragmentActivity activity;

	ConfirmDialogClickListener(final BaseFragmentActivity activity) {
		this.activity = activity;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * android.content.DialogInterface.OnClickListener#onClick(android.content
	 * .DialogInterface, int)
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The flag is set before logout(), so anything that reads App.isTerminating during logout
		// already sees true.
		App.isTerminating = true;
		activity.logout();
	}
}
