/*
 * Handles the answer to an email migration request. "Active" saves the email under
 * LoginManager.keyEmail and retries login with the detected MSISDN. "Pending" reports an onError
 * with 11 whose text mentions the email. Any other status only shows a toast, and a null body is
 * the generic login failure.
 */
package com.fennofen.amped3.login;

import android.widget.Toast;

import com.android.volley.Response;
import com.fennofen.amped3.R;
import com.fennofen.amped3.logging.DebugToast;
import com.fennofen.amped3.network.model.json.MigrationResult;

class EmailMigrationListener implements Response.Listener<MigrationResult> {

    final LoginManager presenter;

    final String email;

    EmailMigrationListener(LoginManager lm, final String mValue) {
        presenter = lm;

        email = mValue;
    }

    @Override
    public void onResponse(MigrationResult result) {
        handleEmailMigrationResult(result);
    }

    public void handleEmailMigrationResult(MigrationResult result) {
        if (result == null) {
            if (presenter.callback != null) {
                presenter.callback.onError("No Code", "Login Fail.", 20);
            }
            return;
        }

        if ("Active".equalsIgnoreCase(result.getStatus())) {
            presenter.putPref(LoginManager.keyEmail, email);
            presenter.loginWithDetectedMsisdn();

        } else if ("Pending".equalsIgnoreCase(result.getStatus())) {
            String message;

            // Without a context the string resource cannot be loaded, so a fixed English message
            // is used instead.
            if (presenter.context != null) {
                message = presenter.context.getString(R.string.msg_sign_up_email);
            } else {
                message = "Email Migration is pending.";
            }

            if (presenter.callback != null) {
                // Every "@?" in the message is replaced by the email, or removed when the email is
                // null; e.g. "Check @?" with email "x" becomes "Check x".
                presenter.callback.onError("", message.replace("@?", email != null ? email : ""), 11);
            }
        } else {
            DebugToast.showToast(presenter.context, "Migrated with no status : " + result.getStatus(), Toast.LENGTH_LONG);
        }

    }

}
