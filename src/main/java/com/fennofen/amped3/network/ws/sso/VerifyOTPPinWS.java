/*
 * Verifies a one-time PIN. verifyPin sends the MSISDN and PIN as a JSON body to the OTP verify
 * path and passes the parsed VerifyPinResult to the listener.
 */
package com.fennofen.amped3.network.ws.sso;

import android.content.Context;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.fennofen.amped3.AppConfig;
import com.fennofen.amped3.network.RestfulClient;
import com.fennofen.amped3.network.model.json.VerifyPinResult;
import com.fennofen.amped3.network.ws.WSRequestController;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyOTPPinWS extends WSRequestController<VerifyPinResult> {


    public VerifyOTPPinWS(Context context) {
        super(context);
        setEndpoint(AppConfig.Endpoints.SSO);
        setPath("fennofen_sso/webresources/OTP/verify");
    }

    public void verifyPin(String phoneNum, String pin, Listener<VerifyPinResult> listener, ErrorListener errorListener, String tag) {

        // No access-token header, no service code and no field check are added here, so the
        // request goes out whatever the inputs. Null inputs drop their keys.
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("msisdn", phoneNum);
            jsonData.put("pin", pin);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        request = new RestfulClient<>(getContext());
        request.addRequest(getUrl(), getExtraHeaders(), jsonData, VerifyPinResult.class,
                listener, errorListener, tag, false);
    }

    @Override
    public void cancelRequest() {

    }
}
