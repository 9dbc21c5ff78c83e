/*
 * Billing connection for the splash screen: on connect it wraps the binder into the activity's
 * billingService field and fetches the product price only while App.lastMessage is empty; on
 * disconnect it clears the field.
 */
package com.fennofen.amped3.ui.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import com.fennofen.amped3.app.App;

class SplashServiceConnection implements ServiceConnection {
    final SplashActivity splashActivity;

    SplashServiceConnection(SplashActivity splashActivity) {
        this.splashActivity = splashActivity;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        splashActivity.billingService = null;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        splashActivity.billingService = com.android.vending.billing.IInAppBillingService.Stub.asInterface(service);
        // Once a price is stored, later connections in the same process skip the query.
        if (TextUtils.isEmpty(App.lastMessage)) {
            splashActivity.loadProductPrice();
        }
    }
}
