/*
 * Updates a member's profile through the SSO membership service using an HTTP PUT. updateMember
 * sets the access-token header and fills the member ID into the path template. It builds a JSON
 * body holding the service code plus whichever optional fields are non-empty, then queues the
 * request with a Void result type.
 */
package com.fennofen.amped3.network.ws.sso;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.fennofen.amped3.AppConfig;
import com.fennofen.amped3.network.RestfulClient;
import com.fennofen.amped3.network.ws.WSRequestController;

import org.json.JSONObject;

@Deprecated
public class UpdateMemberWS extends WSRequestController<Void> {
    /**
     * Service code written into every update body.
     */
    private static final String SERVICE_CODE = "OTT";

    public UpdateMemberWS(Context context) {
        super(context);
        setEndpoint(AppConfig.Endpoints.SSO);
        setPath("OTTMembership/webresources/members/{memberID}");
    }

    public void updateMember(String memberId, String status, String preferredLang, String birthDate, String gender, String msisdn, String accessToken, Listener<Void> listener,
                             ErrorListener errorListener, String tag) {
        addHeader("access_token", accessToken);
        // The path is filled before getUrl() is read. An empty memberId is still substituted into
        // the path, though it is then left out of the body.
        replacePathParam("{memberID}", memberId);

        JSONObject jsonData = new JSONObject();
        try {
            if (!TextUtils.isEmpty(memberId)) {
                jsonData.put("memberID", memberId);
            }
            if (!TextUtils.isEmpty(status)) {
                jsonData.put("status", status);
            }
            jsonData.put("serviceCode", SERVICE_CODE);

            if (!TextUtils.isEmpty(preferredLang)) {
                jsonData.put("preferredLang", preferredLang);
            }

            if (!TextUtils.isEmpty(birthDate)) {
                jsonData.put("birthDate", birthDate);
            }
            if (!TextUtils.isEmpty(gender)) {
                jsonData.put("gender", gender);
            }
            if (!TextUtils.isEmpty(msisdn)) {
                jsonData.put("msisdn", msisdn);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        // The method is passed explicitly as Request.Method.PUT. The request is sent even if
        // filling the body threw, carrying whatever fields were put before the error.
        request = new RestfulClient<>();
        request.addRequest(Request.Method.PUT, getUrl(), getExtraHeaders(), jsonData, Void.class, listener, errorListener, tag, false);

    }

    @Override
    public void cancelRequest() {

    }
}
