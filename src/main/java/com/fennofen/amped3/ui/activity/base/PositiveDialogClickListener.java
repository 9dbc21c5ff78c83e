/*
 * Dialog button handler that marks the app as terminating, switches the member to offline mode and
 * then calls the activity's sendToDoBroadcast(), in that order.
 */
package com.fennofen.amped3.ui.activity.base;

import android.content.DialogInterface;

import com.fennofen.amped3.app.App;
import com.fennofen.amped3.session.MemberHelper;

class PositiveDialogClickListener implements DialogInterface.OnClickListener {

	final BaseFragmentActivity activity;

	PositiveDialogClickListener(final BaseFragmentActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		App.isTerminating = true;
		MemberHelper.setOfflineMode(true);
		activity.sendToDoBroadcast();
	}
}
