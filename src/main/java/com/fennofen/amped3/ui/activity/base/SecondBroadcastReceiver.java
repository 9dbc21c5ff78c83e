/*
 * Broadcast receiver that passes each intent and its context straight to the activity's
 * onBroadcastReceived method.
 */
package com.fennofen.amped3.ui.activity.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SecondBroadcastReceiver extends BroadcastReceiver {

	final BaseFragmentActivity activity;

	SecondBroadcastReceiver(final BaseFragmentActivity activity) {
		this.activity = activity;
	}

	public void onReceive(Context context, Intent intent) {
		activity.onBroadcastReceived(context, intent);
	}

}
