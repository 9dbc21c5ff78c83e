/*
 * Removes a follow relationship on the OTT_REST service with a DELETE whose path carries the
 * followed item's type and ID. The constructor sets the templated path. unfollow adds the token
 * header, fills both placeholders, and passes a bodyless request with Void.class as the response
 * type to a new RestfulClient.
 */
package com.fennofen.amped3.network.ws.relationship;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.fennofen.amped3.AppConfig;
import com.fennofen.amped3.network.RestfulClient;
import com.fennofen.amped3.network.ws.WSRequestController;

public class UnFollowWS extends WSRequestController<Void> {

    public UnFollowWS(Context context) {
        super(context);
        setEndpoint(AppConfig.Endpoints.OTT_REST);
        setPath("OTTREST/resources/relationships/follow/{type}/ids/{id}");
    }

    public void unfollow(String type, String id, String accessToken,
                         Response.Listener<Void> listener,
                         Response.ErrorListener errorListener, String tag) {

        addHeader("access_token", accessToken);
        // For example, type "artist" and id "42" go into {type} and {id}. replacePathParam returns
        // the controller, which lets the second call chain off the first.
        replacePathParam("{type}", type).replacePathParam("{id}",id);

        request = new RestfulClient<Void>();
        request.addRequest(Request.Method.DELETE, getUrl(), getExtraHeaders(), null,
                Void.class, listener, errorListener, tag, false);
    }

    @Override
    public void cancelRequest() {

    }
}
