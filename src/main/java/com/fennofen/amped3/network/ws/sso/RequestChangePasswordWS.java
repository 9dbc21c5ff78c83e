/*
 * Starts a password-change request at the SSO service for an email address. requestChangePassword
 * builds a JSON body with the email and a fixed service code and queues it through a new
 * RestfulClient. The parsed RequestChangePasswordResult goes to the listener.
 */
package com.fennofen.amped3.network.ws.sso;

import android.content.Context;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.fennofen.amped3.AppConfig;
import com.fennofen.amped3.network.RestfulClient;
import com.fennofen.amped3.network.model.json.RequestChangePasswordResult;
import com.fennofen.amped3.network.ws.WSRequestController;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestChangePasswordWS extends WSRequestController<RequestChangePasswordResult> {


    public RequestChangePasswordWS(Context context) {
        super(context);
        setEndpoint(AppConfig.Endpoints.SSO);
        setPath("fennofen_sso/webresources/members/requestChangePassword");
    }

    public void requestChangePassword(String email, Listener<RequestChangePasswordResult> listener,
                                      ErrorListener errorListener, String tag) {

        // No check is made on email. A null email leaves the key out, since JSONObject.put with
        // null removes the mapping, and the request is still sent.
        JSONObject json = new JSONObject();
        try {
            json.put("email", email);
            json.put("serviceCode", "OTT");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        request = new RestfulClient<>(getContext());
        request.addRequest(getUrl(), getExtraHeaders(), json, RequestChangePasswordResult.class,
                listener, errorListener, tag, false);
    }

    @Override
    public void cancelRequest() {

    }
}
