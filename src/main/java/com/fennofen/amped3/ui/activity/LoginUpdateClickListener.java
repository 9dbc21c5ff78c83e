/*
 * Dialog button handler that records an update event with both trackers, then opens the upgrade
 * path stored in AppPrefs through an ACTION_VIEW intent, leaving the login activity open behind
 * it.
 */
package com.fennofen.amped3.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.fennofen.amped3.app.App;
import com.fennofen.amped3.report.MixpanelTracker;
import com.fennofen.amped3.util.AppPrefs;

class LoginUpdateClickListener implements DialogInterface.OnClickListener {
    final LoginActivity loginActivity;

    LoginUpdateClickListener(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MixpanelTracker.trackEvent("Update");
        App.brasavoTracker.brasavoTracking("UPDATE");
        try {
            String url = AppPrefs.getUpgradePath();
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            loginActivity.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
