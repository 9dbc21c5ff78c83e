/*
 * Relays broadcasts to the owning BaseFragmentActivity. For an intent with a "BC_TYPE" int extra,
 * types 25, 33, 27, 34 and 40 each trigger their own dialog or toast, and some also dismiss
 * progress. Afterwards every intent, including null or untyped ones, goes on to
 * activity.handleBroadcast, so subclasses run after these built-in reactions.
 */
package com.fennofen.amped3.ui.activity.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ActivityBroadcastReceiver extends BroadcastReceiver {

    final BaseFragmentActivity activity;

    ActivityBroadcastReceiver(BaseFragmentActivity baseFragmentActivity) {
        activity = baseFragmentActivity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (intent != null && intent.hasExtra("BC_TYPE")) {
            int type = intent.getIntExtra("BC_TYPE", 0);
            if (25 == type) {
                activity.showNoInternetDialog();
                activity.dismissProgress();
            } else if (33 == type) {
                activity.showNoInternetToast();
                activity.dismissProgress();
            } else if (27 == type) {
                // Type 27 shows the invalid-device dialog only when the "BC_ID" string equals
                // "1202", ignoring case. Calling equalsIgnoreCase on the literal means a missing
                // extra (null) simply fails the match instead of throwing.
                String statusCode = intent.getStringExtra("BC_ID");
                if ("1202".equalsIgnoreCase(statusCode))
                {
                    activity.showInvalidDeviceDialog();
                }

            } else if (34 == type) {
                activity.showOfflineStreamingDialog();
                activity.dismissProgress();
            } else if (40 == type) {
                // Unlike types 25, 33 and 34, type 40 leaves any progress indicator showing.
                activity.showNoWifiDialog();
            }
        }
        // This runs even when intent is null, so every override must check for null itself, as the
        // subclasses here do.
        activity.handleBroadcast(context, intent);
    }
}
