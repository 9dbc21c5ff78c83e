/*
 * Handles the MSISDN detection response. It flags auto login when a login token came back and
 * stores that token through MemberHelper. It then saves the detected MSISDN under
 * keyDetectedMsisdn, where later login and member creation read it, shows it in a toast and hands
 * control back to LoginManager.dispatchMode. A null response reports an onError with 25.
 */
package com.fennofen.amped3.login;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.logging.DebugToast;
import com.fennofen.amped3.network.model.json.DetectMSISDNResult;
import com.fennofen.amped3.session.MemberHelper;

class TsiLoginListener implements Response.Listener<DetectMSISDNResult> {

    final LoginManager presenter;

    TsiLoginListener(LoginManager lm) {
        presenter = lm;
    }

    @Override
    public void onResponse(DetectMSISDNResult response) {
        handleTsiResult(response);
    }

    public void handleTsiResult(DetectMSISDNResult response) {
        if (response == null) {
            if (presenter.callback != null) {
                presenter.callback.onError("No Code", "Login Fail.", 25);
            }
            return;
        }

        Log.d("TSI", "4.TSI Response");

        DebugLog.debugWithTag(presenter.tag, "login", "TSI with token");

        // An empty or null token leaves autoLogin unchanged rather than clearing it.
        if (!TextUtils.isEmpty(response.getLoginToken())) {
            presenter.autoLogin = true;
        }

        // The token is passed to setToken even when empty.
        MemberHelper.setToken(response.getLoginToken());

        presenter.putPref(LoginManager.keyDetectedMsisdn, response.getMsisdn());

        String msisdn = response.getMsisdn();

        Log.d("TSI", "5.TSI Msisdn " + msisdn);

        DebugToast.showToast(presenter.context, "Found MSISDN by TSI : " + msisdn, Toast.LENGTH_LONG);
        // Called last so the dispatch runs after the token and MSISDN have been stored.
        presenter.dispatchMode();
    }
}
