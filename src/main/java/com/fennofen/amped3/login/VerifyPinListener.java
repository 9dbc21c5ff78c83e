/*
 * Handles the OTP verification reply. It saves the login token and copies the number entered at
 * requestOtp into keyDetectedMsisdn. A status of "TRUE" in any case starts validation of that
 * number via loginWithTsi, any other status gives mode message 8, and a null result gives error
 * state 20.
 */
package com.fennofen.amped3.login;

import com.android.volley.Response;
import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.network.model.json.VerifyPinResult;
import com.fennofen.amped3.session.MemberHelper;

class VerifyPinListener implements Response.Listener {

    final LoginManager owner;

    VerifyPinListener(LoginManager owner) {
        this.owner=owner;
    }
    @Override
    public void onResponse(Object response) {
        // The response must be a VerifyPinResult; any other type throws ClassCastException here.
        VerifyPinResult result = (VerifyPinResult) response;
        handleVerifyResult(result);
    }

    public void handleVerifyResult(VerifyPinResult result) {
        if (result == null) {
            if (owner.callback != null) {
                owner.callback.onError("No Code", "Login Fail.", 20);
            }
        } else {
            DebugLog.debugWithTag(owner.tag, "login", "verified OTP : " + result.getLoginToken() + " " + result.getStatus());
            // The token is saved before the status check, so a non-TRUE reply also replaces the
            // stored token.
            MemberHelper.setToken(result.getLoginToken());
            // Needed because loginWithTsi, and later activation, migration and registration, all
            // read keyDetectedMsisdn rather than keyMemberId.
            owner.putPref(LoginManager.keyDetectedMsisdn,owner.getPref(LoginManager.keyMemberId));

            if ("TRUE".equalsIgnoreCase(result.getStatus())) {
                if (owner.callback != null) {
                    owner.callback.onLoginStarted();
                }
                owner.loginWithTsi(owner.getPref(LoginManager.keyDetectedMsisdn));
            } else {
                if (owner.callback != null) {
                    owner.callback.onModeMessage(8, "");
                }
            }
        }
    }

}
