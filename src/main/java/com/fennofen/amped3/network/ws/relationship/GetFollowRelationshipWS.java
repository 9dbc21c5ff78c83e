/*
 * Lists follow relationships of one type, for a given member or for the current user, with a GET
 * to the OTT_REST service, parsed into a FollowArray. getRelationship first resolves the member
 * part of the path, then the {type} placeholder, then adds the length and nextKey fields before
 * building the request from getUrl().
 */
package com.fennofen.amped3.network.ws.relationship;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.fennofen.amped3.AppConfig;
import com.fennofen.amped3.network.RestfulClient;
import com.fennofen.amped3.network.model.json.FollowArray;
import com.fennofen.amped3.network.ws.WSRequestController;

public class GetFollowRelationshipWS extends WSRequestController<FollowArray>{
    public GetFollowRelationshipWS(Context context) {
        super(context);
        setEndpoint(AppConfig.Endpoints.OTT_REST);
        setPath("OTTREST/resources/relationships/members/{member_id}/follow/{type}/");
    }

    @Override
    public void cancelRequest() {

    }

    public void getRelationship(String memberID, String type, int length, String nextKey, String accessToken,
                                Response.Listener<FollowArray> listener, Response.ErrorListener errorListener, String tag) {
        addHeader("access_token", accessToken);

        // Without a member the path falls back to the current user's relationships
        if (TextUtils.isEmpty(memberID))
            replacePathParam("members/{member_id}/", "");
        else
            replacePathParam("{member_id}", memberID);

        // Replacing {type} after the member branch works for both path shapes. For example, an
        // empty memberID with type "playlist" leaves relationships/follow/playlist/, while
        // memberID "42" gives relationships/members/42/follow/playlist/.
        replacePathParam("{type}", type);
        // length is sent as text, and nextKey is forwarded as given, with no emptiness check
        // unlike the radio calls.
        addParamField("length", String.valueOf(length))
                .addParamField("nextKey", nextKey);

        request = new RestfulClient<>();
        request.addRequest(Request.Method.GET,
                getUrl(),
                getExtraHeaders(),
                null,
                FollowArray.class,
                listener,
                errorListener,
                tag,
                false);
    }
}
