/*
 * Broadcast receiver that passes every intent it receives, together with its context, to the
 * activity's handleBroadcastAlt method, so the handling logic lives in the activity.
 */
package com.fennofen.amped3.ui.activity.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class FirstBroadcastReceiver extends BroadcastReceiver {

	final BaseFragmentActivity activity;

	FirstBroadcastReceiver(final BaseFragmentActivity activity) {
		this.activity = activity;
	}

	/*
	 * (non-Javadoc)
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context,
	 * android.content.Intent)
	 */
	@Override
	public void onReceive(final Context context, final Intent intent) {
		// No filtering happens here; which intents arrive depends on how the receiver is
		// registered.
		activity.handleBroadcastAlt(context, intent);
	}
}
