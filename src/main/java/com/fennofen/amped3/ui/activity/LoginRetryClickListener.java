/*
 * Dialog button handler that calls resetSession on the login activity it holds; the dialog and
 * button arguments are ignored.
 */
package com.fennofen.amped3.ui.activity;

import android.content.DialogInterface;

class LoginRetryClickListener implements DialogInterface.OnClickListener {
    final LoginActivity loginActivity;

    LoginRetryClickListener(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        loginActivity.resetSession();
    }
}
