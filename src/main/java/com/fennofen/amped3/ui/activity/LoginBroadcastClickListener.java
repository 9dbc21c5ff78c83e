/*
 * Dialog button handler for the login screen that sends a RECEIVER_SERVICE_GENERAL broadcast with
 * BC_TO_DO set to 1, using the login activity as the sending context.
 */
package com.fennofen.amped3.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;

class LoginBroadcastClickListener implements DialogInterface.OnClickListener {
    final LoginActivity loginActivity;

    LoginBroadcastClickListener(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent("RECEIVER_SERVICE_GENERAL");
        intent.putExtra("BC_TO_DO", 1);
        loginActivity.sendBroadcast(intent);
    }
}
