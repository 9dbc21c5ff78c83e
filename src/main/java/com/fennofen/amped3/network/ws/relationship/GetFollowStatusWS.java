/*
 * Fetches follow summaries for items of one type with a GET to the OTT_REST summaries path, parsed
 * into a FollowArray. getFollowStatusWS fills the {type} placeholder and adds the ids as one field
 * before building the request with the token header.
 */
package com.fennofen.amped3.network.ws.relationship;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.fennofen.amped3.AppConfig;
import com.fennofen.amped3.network.RestfulClient;
import com.fennofen.amped3.network.model.json.FollowArray;
import com.fennofen.amped3.network.ws.WSRequestController;

public class GetFollowStatusWS extends WSRequestController<FollowArray> {

    public GetFollowStatusWS(Context context) {
        super(context);
        setEndpoint(AppConfig.Endpoints.OTT_REST);
        setPath("OTTREST/resources/relationships/follow/{type}/summaries/");
    }

    @Override
    public void cancelRequest() {

    }

    public void getFollowStatusWS(String type, String ids, String accessToken,
                                   Response.Listener<FollowArray> listener, Response.ErrorListener errorListener, String tag) {
        addHeader("access_token", accessToken);
        // The placeholder is filled before getUrl() is read. For example, type "album" gives
        // relationships/follow/album/summaries/.
        replacePathParam("{type}", type);
        // The ids argument goes out under the single key id, so any list of several ids has to be
        // packed into that one string by the caller.
        addParamField("id", ids);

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
