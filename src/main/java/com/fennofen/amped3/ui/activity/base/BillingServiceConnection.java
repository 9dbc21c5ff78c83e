/*
 * Service connection that passes the in-app billing binder to its activity and clears it on
 * disconnect, so the activity's billingService field is null whenever the service is not bound.
 */
package com.fennofen.amped3.ui.activity.base;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import com.fennofen.amped3.app.App;

class BillingServiceConnection implements ServiceConnection {

	final InAppBillingBaseFragmentActivity activity;

	BillingServiceConnection(final InAppBillingBaseFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		activity.billingService = null;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		activity.billingService = com.android.vending.billing.IInAppBillingService.Stub.asInterface(service);
		// The price is loaded only when App.lastMessage is empty; otherwise the connection only
		// stores the service.
		if (TextUtils.isEmpty(App.lastMessage)) {
			activity.loadPrice();
		}
	}
}
