/*
 * Dialog button handler that hides the soft keyboard from the login screen's sliding-menu content
 * view and, only when built with retryOnConfirm true, also calls the activity's
 * unregisterGeneralReceiver.
 */
package com.fennofen.amped3.ui.activity;

import android.content.DialogInterface;

import com.fennofen.amped3.app.App;

class LoginOptionClickListener implements DialogInterface.OnClickListener {
    final LoginActivity loginActivity;
    final boolean retryOnConfirm;

    LoginOptionClickListener(LoginActivity loginActivity, boolean retryOnConfirm) {
        this.loginActivity = loginActivity;
        this.retryOnConfirm = retryOnConfirm;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        App.hideSoftInput(loginActivity, loginActivity.getSlidingMenu().getContent());
        // With retryOnConfirm false the click only hides the keyboard.
        if (retryOnConfirm) {
            loginActivity.unregisterGeneralReceiver();
        }
    }
}
