/*
 * Runnable posted by the splash screen's resetSession that logs a debug line and then starts
 * LoginService, using the splash activity as the context.
 */
package com.fennofen.amped3.ui.activity;

import android.content.Intent;

import com.fennofen.amped3.login.service.LoginService;
import com.fennofen.amped3.logging.DebugLog;

class StartLoginServiceRunnable implements Runnable {
    final SplashActivity splashActivity;

    StartLoginServiceRunnable(SplashActivity splashActivity) {
        this.splashActivity = splashActivity;
    }

    @Override
    public void run() {
        DebugLog.debugWithTag(splashActivity.tag, "debug", "startService");
        splashActivity.startService(new Intent(splashActivity, LoginService.class));
    }
}
