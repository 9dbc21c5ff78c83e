/*
 * Asks the SSO membership service to migrate a plan for an MSISDN. migratePlan checks the three
 * identifying fields and sets the access-token header. It then builds a JSON body of required and
 * optional fields and queues a request whose MigrationResult goes to the listener.
 */
package com.fennofen.amped3.network.ws.sso;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.fennofen.amped3.AppConfig;
import com.fennofen.amped3.network.RestfulClient;
import com.fennofen.amped3.network.model.json.MigrationResult;
import com.fennofen.amped3.network.ws.WSRequestController;

import org.json.JSONException;
import org.json.JSONObject;

public class MigratePlanWS extends WSRequestController<MigrationResult> {

    public MigratePlanWS(Context context) {
        super(context);
        setEndpoint(AppConfig.Endpoints.SSO);
        setPath("OTTMembership/webresources/members/plan/migratemsisdn");
    }

    public void migratePlan(String msisdn, String accountType, String userName, String serviceCode, String snsType, String snsCode, String access_token, Listener<MigrationResult> listener, ErrorListener errorListener, String tag) {

        // msisdn, accountType and userName are the checked fields; when the check fails, no
        // request is made and no listener fires.
        if (isCompulsoryFieldsFilled(new String[]{msisdn, accountType, userName})) {

            addHeader("access_token", access_token);


            JSONObject jsonData = new JSONObject();
            try {
                jsonData.put("msisdn", msisdn);
                jsonData.put("accountType", accountType);
                jsonData.put("userName", userName);

                // The remaining three values are optional. Each is sent only when
                // TextUtils.isEmpty is false, so null and "" both omit the key.
                if (!TextUtils.isEmpty(serviceCode)) {
                    jsonData.put("password", serviceCode);
                }
                if (!TextUtils.isEmpty(snsType)) {
                    jsonData.put("snsType", snsType);
                }
                if (!TextUtils.isEmpty(snsCode)) {
                    jsonData.put("snsCode", snsCode);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // This sits outside the try, so a JSONException only costs the fields not yet put. The
            // request still goes out with whatever was put before the error.
            request = new RestfulClient<>(getContext());
            request.addRequest(getUrl(), getExtraHeaders(), jsonData, MigrationResult.class, listener, errorListener, tag, false);
        }


    }

    @Override
    public void cancelRequest() {

    }
}
