/*
 * Checks with the SSO membership service whether an MSISDN belongs to a valid member. validMember
 * attaches the access-token header and sends a JSON body with the MSISDN and the app-wide service
 * code. The parsed ValidateMemberResult is returned to the listener.
 */
package com.fennofen.amped3.network.ws.sso;

import android.content.Context;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.fennofen.amped3.AppConfig;
import com.fennofen.amped3.network.RestfulClient;
import com.fennofen.amped3.network.model.json.ValidateMemberResult;
import com.fennofen.amped3.network.ws.WSRequestController;

import org.json.JSONException;
import org.json.JSONObject;

public class ValidateMemberWS extends WSRequestController<ValidateMemberResult> {

    public ValidateMemberWS(Context context) {
        super(context);
        setEndpoint(AppConfig.Endpoints.SSO);
        setPath("OTTMembership/webresources/members/msisdn/validate/");

    }

    public void validMember(String msisdn, String accessToken, Listener<ValidateMemberResult> listener, ErrorListener errorListener, String tag) {

        // No field check is done in this call, so the request is sent even for a null or empty
        // MSISDN. A null value simply leaves the key out of the body.
        addHeader("access_token", accessToken);
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("msisdn", msisdn);
            jsonData.put("serviceCode", AppConfig.SERVICE_CODE);


        } catch (JSONException e) {
            e.printStackTrace();
        }

        request = new RestfulClient<>(getContext());
        request.addRequest(getUrl(), getExtraHeaders(), jsonData, ValidateMemberResult.class, listener, errorListener, tag, false);

    }

    @Override
    public void cancelRequest() {

    }
}
