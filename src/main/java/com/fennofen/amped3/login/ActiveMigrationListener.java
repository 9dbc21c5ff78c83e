/*
 * Handles the server's answer to a migration request that carries one value. An "Active" status
 * stores that value under LoginManager.keySnsCode and restarts login with the detected MSISDN.
 * "Pending" or any other status only shows a toast, and a null body is reported as the generic
 * login failure.
 */
package com.fennofen.amped3.login;

import android.widget.Toast;

import com.android.volley.Response;
import com.fennofen.amped3.logging.DebugToast;
import com.fennofen.amped3.network.model.json.MigrationResult;

class ActiveMigrationListener implements Response.Listener<MigrationResult> {

    final LoginManager presenter;

    /**
     * Value sent with the migration request; it is saved only once the server reports the account
     * Active.
     */
    final String migratedValue;

    ActiveMigrationListener(LoginManager lm, final String mValue) {
        presenter = lm;

        migratedValue = mValue;
    }

    @Override
    public void onResponse(MigrationResult result) {
        handleMigrationResult(result);
    }

    public void handleMigrationResult(MigrationResult result) {
        if (result == null) {
            if (presenter.callback != null) {
                presenter.callback.onError("No Code", "Login Fail.", 20);
            }
            return;
        }

        // Status checks ignore case, so "ACTIVE" and "active" take this branch; a null status
        // matches neither test and reaches the last branch.
        if ("Active".equalsIgnoreCase(result.getStatus())) {
            presenter.putPref(LoginManager.keySnsCode, migratedValue);
            presenter.loginWithDetectedMsisdn();

        } else if ("Pending".equalsIgnoreCase(result.getStatus())) {
            DebugToast.showToast(presenter.context, "Facebook Migration is pending. " + result.getStatus(), Toast.LENGTH_LONG);

        } else {
            DebugToast.showToast(presenter.context, "Migrated with no status : " + result.getStatus(), Toast.LENGTH_LONG);
        }

    }
}
