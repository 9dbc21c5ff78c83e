/*
 * Asks the SSO service to send a one-time PIN to a phone number. Unlike the JSON-body calls, the
 * MSISDN, channel and device identifier travel as parameter fields and the request body is null.
 * The parsed OTPPin goes to the listener.
 */
package com.fennofen.amped3.network.ws.sso;

import android.content.Context;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.fennofen.amped3.AppConfig;
import com.fennofen.amped3.network.RestfulClient;
import com.fennofen.amped3.network.model.json.OTPPin;
import com.fennofen.amped3.network.ws.WSRequestController;

public class SendOTPPinWS extends WSRequestController<OTPPin> {

    public SendOTPPinWS(Context context) {
        super(context);
        setEndpoint(AppConfig.Endpoints.SSO);
        setPath("fennofen_sso/webresources/OTP/send");
    }

    public void sendOTP(String phoneNum, String deviceIdentifier, Listener<OTPPin> listener, ErrorListener errorListener, String tag) {
        // The calls chain because addParamField returns an object that offers addParamField again.
        // All three fields are set before getUrl() and getExtraHeaders() are read below.
        addParamField("msisdn", phoneNum)
                .addParamField("channel", "AndroidClient")
                .addParamField("deviceIdentifier", deviceIdentifier);
        request = new RestfulClient<>(getContext());
        request.addRequest(getUrl(), getExtraHeaders(), null, OTPPin.class,
                listener, errorListener, tag, false);


    }

    @Override
    public void cancelRequest() {

    }
}
