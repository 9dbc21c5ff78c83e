/*
 * Sends an account-activation call to the SSO endpoint. activate puts the access token in a header
 * and builds a JSON body holding the MSISDN and the app-wide service code. It hands both to a new
 * RestfulClient together with the caller's listeners, which receive a Void result.
 */
package com.fennofen.amped3.network.ws.sso;

import android.content.Context;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.fennofen.amped3.AppConfig;
import com.fennofen.amped3.network.RestfulClient;
import com.fennofen.amped3.network.ws.WSRequestController;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivateAccountWS extends WSRequestController<Void> {
    

    public ActivateAccountWS(Context context) {
        super(context);
        setEndpoint(AppConfig.Endpoints.SSO);
        setPath("fennofen_sso/webresources/members/activate");

    }

    public void activate(String msisdn, String accessToken, Listener<Void> listener, ErrorListener errorListener, String tag) {

        // Added before getExtraHeaders() is read below, so the token goes out with this request.
        addHeader("access_token", accessToken);

        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("msisdn", msisdn);
            jsonData.put("serviceCode", AppConfig.SERVICE_CODE);


        } catch (JSONException e) {
            e.printStackTrace();
        }

        request = new RestfulClient<>();
        request.addRequest(getUrl(), getExtraHeaders(), jsonData, Void.class, listener, errorListener, tag, false);

    }

    @Override
    public void cancelRequest() {

    }
}
