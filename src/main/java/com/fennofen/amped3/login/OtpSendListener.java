/*
 * After a successful OTP send, stores the returned PIN under keyPin, where doLogin later reads it,
 * and shows it in a debug toast. It then reports mode message 5 for a first send or 7 for a
 * resend. A null result reports error state 20.
 */
package com.fennofen.amped3.login;

import android.widget.Toast;

import com.android.volley.Response;
import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.logging.DebugToast;
import com.fennofen.amped3.network.model.json.OTPPin;

class OtpSendListener implements Response.Listener {

    final LoginManager owner;
    final boolean resend;

    OtpSendListener(LoginManager loginManager, boolean reSendPin) {
        owner = loginManager;
        resend = reSendPin;
    }

    @Override
    public void onResponse(Object response) {
        // The response must be an OTPPin; any other type throws ClassCastException here.
        OTPPin result = (OTPPin) response;
        handleOtpResponse(result);
    }

    public void handleOtpResponse(OTPPin result) {

        if (result == null) {
            if (owner.callback != null) {
                owner.callback.onError("No Code", "Login Fail.", 20);
            }

        } else {
            DebugLog.debugWithTag(owner.tag, "debug", "sendOTP response " + result.getPin());

            owner.putPref(LoginManager.keyPin, result.getPin());

            String pin = result.getPin();
            DebugToast.showToast(owner.context, "OTP Pin sent:" + pin, Toast.LENGTH_LONG);

            if (owner.callback != null) {
                owner.callback.onModeMessage(
                        resend ? 7 : 5, "");
            }
        }
    }
}
