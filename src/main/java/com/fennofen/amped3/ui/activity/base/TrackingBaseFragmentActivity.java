/*
 * Adds usage tracking and crash reporting through the HockeyApp SDK. Each resume registers the
 * crash manager and starts usage tracking, and each pause stops tracking before calling super.
 * Both broadcast hooks are overridden with empty bodies, so subclasses that call super on them get
 * no handling from here.
 */
package com.fennofen.amped3.ui.activity.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.Tracking;

public class TrackingBaseFragmentActivity extends BaseFragmentActivity {

    public TrackingBaseFragmentActivity(int titleResourceId) {
        super(titleResourceId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void handleBroadcast(final Context context, final Intent intent) {
    }

    @Override
    protected void handleBroadcastAlt(final Context context, final Intent intent) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkForUpdates();
        Tracking.startUsage(this);
    }

    @Override
    protected void onPause() {
        Tracking.stopUsage(this);
        super.onPause();
    }

    private void checkForUpdates() {
        // Runs on every resume, passing this activity to an AlwaysAllowedUpdateCallback.
        CrashManager.register(this, "YOUR_HOCKEYAPP_APP_ID", new AlwaysAllowedUpdateCallback(this));
    }

}
