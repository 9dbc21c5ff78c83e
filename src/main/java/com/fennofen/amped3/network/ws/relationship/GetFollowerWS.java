/*
 * Lists the members who follow a given item with a GET to the OTT_REST service, parsed into a
 * FollowArray. getFollower fills the {type} and {id} placeholders, then adds the length and
 * nextKey fields and the token header, and builds the request from getUrl().
 */
package com.fennofen.amped3.network.ws.relationship;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.fennofen.amped3.AppConfig;
import com.fennofen.amped3.network.RestfulClient;
import com.fennofen.amped3.network.model.json.FollowArray;
import com.fennofen.amped3.network.ws.WSRequestController;

public class GetFollowerWS extends WSRequestController<FollowArray>{

    public GetFollowerWS(Context context) {
        super(context);
        setEndpoint(AppConfig.Endpoints.OTT_REST);
        setPath("OTTREST/resources/relationships/follow/{type}/ids/{id}/members/");
    }

    @Override
    public void cancelRequest() {

    }

    public void getFollower(String type, String id, int length, String nextKey, String accessToken,
                                   Response.Listener<FollowArray> listener, Response.ErrorListener errorListener, String tag) {
        addHeader("access_token", accessToken);
        // Both placeholders must be replaced before getUrl() runs. For example, type "member" and
        // id "9" give the path relationships/follow/member/ids/9/members/.
        replacePathParam("{type}", type)
                .replacePathParam("{id}", id);
        // length 25 is sent as "25", and nextKey is forwarded unchanged for paging.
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
