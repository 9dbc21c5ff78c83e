/*
 * Logs a member in through the SSO service. userLogin checks that an app version is given and,
 * when hasSession is true, attaches the access-token header. It builds a JSON body of handset
 * details, MSISDN, device identifier and optional credentials. It then queues a request whose
 * UserLoginResult goes to the listener.
 */
package com.fennofen.amped3.network.ws.sso;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.fennofen.amped3.AppConfig;
import com.fennofen.amped3.network.RestfulClient;
import com.fennofen.amped3.network.model.json.UserLoginResult;
import com.fennofen.amped3.network.ws.WSRequestController;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLoginWS extends WSRequestController<UserLoginResult> {


    /**
     * Channel name reported with each login.
     */
    private static final String CHANNEL = "AndroidClient";
    

    public UserLoginWS(Context context) {
        super(context);
        setEndpoint(AppConfig.Endpoints.SSO);
        setPath("fennofen_sso/webresources/members/login");
    }

    public void userLogin(String handsetBrand, String handsetModel, String osVersion, String appVersion, String msisdn,
                          String pin, String deviceIdentifier, String pntoken, Boolean hasSession, String access_token, String snsCode, String userName,
                          Listener<UserLoginResult> listener, ErrorListener errorListener, String tag) {

        // Only appVersion is checked; if the check fails, the method returns with no request and
        // no callback.
        if (isCompulsoryFieldsFilled(new String[]{appVersion})) {
            // hasSession is a boxed Boolean that is unboxed here, so it must not be null. When it
            // is false, this call adds no token header.
            if (hasSession) {
                addHeader("access_token", access_token);
            }
            JSONObject jsonData = new JSONObject();
            try {
                jsonData.put("accountType","MSISDN");
                jsonData.put("channel", CHANNEL);
                // The handset fields, msisdn and deviceIdentifier are put without checks. An empty
                // string is sent as-is, while a null drops the key.
                jsonData.put("handsetBrand", handsetBrand);
                jsonData.put("handsetModel", handsetModel);
                jsonData.put("osVersion", osVersion);
                jsonData.put("appVersion", appVersion);
                jsonData.put("serviceCode", "OTT");
                jsonData.put("msisdn", msisdn);

                // pin, snsCode, userName and pntoken are optional and are sent only when non-null
                // and non-empty.
                if (!TextUtils.isEmpty(pin)) {
                    jsonData.put("pin", pin);
                }
                jsonData.put("deviceIdentifier", deviceIdentifier);

                if (!TextUtils.isEmpty(snsCode)) {
                    jsonData.put("snsCode", snsCode);
                }

                if (!TextUtils.isEmpty(userName)) {
                    jsonData.put("userName", userName);
                }

                if (!TextUtils.isEmpty(userName)) {
                    jsonData.put("userName", userName);
                }
                if (!TextUtils.isEmpty(pntoken)) {
                    jsonData.put("pntoken", pntoken);
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
            request = new RestfulClient<>();
            request.addRequest(getUrl(), getExtraHeaders(), jsonData, UserLoginResult.class, listener, errorListener, tag, false);

        }


    }

    @Override
    public void cancelRequest() {

    }
}
