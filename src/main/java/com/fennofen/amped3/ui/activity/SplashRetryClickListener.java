/*
 * Dialog button handler for the splash screen's debuggable-device dialog that calls resetSession;
 * which button was pressed does not matter.
 */
package com.fennofen.amped3.ui.activity;

import android.content.DialogInterface;

class SplashRetryClickListener implements DialogInterface.OnClickListener {
    final SplashActivity splashActivity;

    SplashRetryClickListener(SplashActivity splashActivity) {
        this.splashActivity = splashActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        splashActivity.resetSession();
    }
}
