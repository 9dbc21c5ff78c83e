/*
 * Fetches the current user's follow relationships in a single list with a GET to the OTT_REST
 * relationships path, parsed into a FollowArray. getCombinedRelationship adds the token header and
 * a length field, logs the URL under the iFollow tag, and builds the request.
 */
package com.fennofen.amped3.network.ws.relationship;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.fennofen.amped3.AppConfig;
import com.fennofen.amped3.network.RestfulClient;
import com.fennofen.amped3.network.model.json.FollowArray;
import com.fennofen.amped3.network.ws.WSRequestController;

public class GetFollowRelationshipCombinedWS extends WSRequestController<FollowArray>{
    public GetFollowRelationshipCombinedWS(Context context) {
        super(context);
        setEndpoint(AppConfig.Endpoints.OTT_REST);
        // This is the same path that FollowWS sends a PUT to; here it is read with a GET instead.
        setPath("OTTREST/resources/relationships/follow/");
    }

    @Override
    public void cancelRequest() {

    }

    public void getCombinedRelationship(int length, String accessToken,
                                      Response.Listener<FollowArray> listener, Response.ErrorListener errorListener, String tag) {
        addHeader("access_token", accessToken);
        // Only length is sent, as text (for example 30 becomes "30"). There is no type or paging
        // key, so every relationship kind comes back in one list.
        addParamField("length", String.valueOf(length));

        Log.d("iFollow", "check return follow getUrl(): " + getUrl());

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
