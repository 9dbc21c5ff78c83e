/*
 * Dialog button handler that finishes the login activity it was built with; which button was
 * pressed does not matter.
 */
package com.fennofen.amped3.ui.activity;

import android.content.DialogInterface;

class LoginCloseClickListener implements DialogInterface.OnClickListener {
    final LoginActivity loginActivity;

    LoginCloseClickListener(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        loginActivity.finish();
    }
}
