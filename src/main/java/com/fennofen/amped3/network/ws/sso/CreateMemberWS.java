/*
 * Registers a new member with the SSO membership service. createMember first runs the inherited
 * compulsory-field check. Only if that check passes does it attach the access-token header and
 * build a JSON body. It then queues a request through RestfulClient, and the parsed
 * CreateMemberResult reaches the listener.
 */
package com.fennofen.amped3.network.ws.sso;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.fennofen.amped3.AppConfig;
import com.fennofen.amped3.network.RestfulClient;
import com.fennofen.amped3.network.model.json.CreateMemberResult;
import com.fennofen.amped3.network.ws.WSRequestController;

import org.json.JSONObject;

public class CreateMemberWS extends WSRequestController<CreateMemberResult> {

    /**
     * Account type sent with every creation request; this controller only ever creates MSISDN
     * accounts.
     */
    private static final String ACC_TYPE_MSISDN="MSISDN";
    

    public CreateMemberWS(Context context) {
        super(context);
        setEndpoint(AppConfig.Endpoints.SSO);
        setPath("OTTMembership/webresources/members/");
    }


    public void createMember(String userName, String snsType, String snsCode, String preferredLang, String birthDate, String gender,
                             String status, String displayName, String facebookId, String facebookProfilePictureUrl,
                             String favouriteSong, String firstName, String followPermission, String lastName,
                             String mobilePhone, String profileItemPermissions, String profilePermission, String profilePictureUrl,
                             String twitterId, String twitterProfilePictureUrl, String accessToken, String deviceIdentifier, Listener<CreateMemberResult> listener,
                             ErrorListener errorListener, String tag) {

        // Display name, follow permission, profile permission and device identifier are the
        // checked fields. If the check fails, the method returns without sending anything, so
        // neither listener is called.
        if (isCompulsoryFieldsFilled(new String[]{displayName, followPermission, profilePermission, deviceIdentifier})) {
            addHeader("access_token", accessToken);

            // Fields put unconditionally below are sent even when empty, so lastName "" goes out
            // as "lastName":"". A null value leaves the key out, because JSONObject.put with null
            // removes the mapping.
            JSONObject jsonData = new JSONObject();
            try {
                jsonData.put("accountType", ACC_TYPE_MSISDN);
                jsonData.put("userName", userName);
                jsonData.put("serviceCode", "OTT");
                jsonData.put("displayName", displayName);
                jsonData.put("firstName", firstName);
                jsonData.put("followPermission", followPermission);
                jsonData.put("lastName", lastName);
                jsonData.put("mobilePhone", mobilePhone);
                jsonData.put("profilePermission", profilePermission);
                jsonData.put("channel", "AndroidClient");


                jsonData.put("deviceIdentifier", deviceIdentifier);
                // From here on, optional fields are added only when TextUtils.isEmpty is false, so
                // both null and "" omit the key. For example, a null snsType with snsCode "x"
                // sends snsCode alone.
                if (!TextUtils.isEmpty(snsType)) {
                    jsonData.put("snsType", snsType);
                }

                if (!TextUtils.isEmpty(snsCode)) {
                    jsonData.put("snsCode", snsCode);
                }
                jsonData.put("serviceCode", "OTT");
                if (!TextUtils.isEmpty(preferredLang)) {
                    jsonData.put("preferredLang", preferredLang);
                }
                if (!TextUtils.isEmpty(birthDate)) {
                    jsonData.put("birthDate", birthDate);
                }
                if (!TextUtils.isEmpty(gender)) {
                    jsonData.put("gender", gender);
                }
                if (!TextUtils.isEmpty(status)) {
                    jsonData.put("status", status);
                }
                // Server keys use ID/URL capitalisation (facebookID, facebookProfilePictureURL),
                // unlike the camel-case parameter names.
                if (!TextUtils.isEmpty(facebookId)) {
                    jsonData.put("facebookID", facebookId);
                }
                if (!TextUtils.isEmpty(facebookProfilePictureUrl)) {
                    jsonData.put("facebookProfilePictureURL", facebookProfilePictureUrl);
                }
                if (!TextUtils.isEmpty(favouriteSong)) {
                    jsonData.put("favouriteSong", favouriteSong);
                }
                if (!TextUtils.isEmpty(profileItemPermissions)) {
                    jsonData.put("profileItemPermissions", profileItemPermissions);
                }
                if (!TextUtils.isEmpty(profilePictureUrl)) {
                    jsonData.put("profilePictureURL", profilePictureUrl);
                }
                if (!TextUtils.isEmpty(twitterId)) {
                    jsonData.put("twitterID", twitterId);
                }
                if (!TextUtils.isEmpty(twitterProfilePictureUrl)) {
                    jsonData.put("twitterProfilePictureURL", twitterProfilePictureUrl);
                }

                // The request is built inside the try. Any exception while filling the body is
                // printed and the request is never created, so the caller gets no callback in that
                // case.
                request = new RestfulClient<>(getContext());
                request.addRequest(getUrl(), getExtraHeaders(), jsonData, CreateMemberResult.class, listener, errorListener, tag, false);


            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    @Override
    public void cancelRequest() {

    }
}
