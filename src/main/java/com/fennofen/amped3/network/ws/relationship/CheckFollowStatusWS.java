/*
 * Asks the OTT_REST relationships service whether the current user follows one item, using a GET
 * whose path names the item type and id, and parses the reply as a Follow. checkFollowStatusWS
 * fills both placeholders and adds the token header before building the request.
 */
package com.fennofen.amped3.network.ws.relationship;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.fennofen.amped3.AppConfig;
import com.fennofen.amped3.network.RestfulClient;
import com.fennofen.amped3.network.model.json.Follow;
import com.fennofen.amped3.network.ws.WSRequestController;

public class CheckFollowStatusWS extends WSRequestController<Follow> {

    public CheckFollowStatusWS(Context context) {
        super(context);
        setEndpoint(AppConfig.Endpoints.OTT_REST);
        setPath("OTTREST/resources/relationships/follow/{type}/ids/{id}/status");
    }

    @Override
    public void cancelRequest() {

    }

    public void checkFollowStatusWS(String type, String id, String accessToken,
                               Response.Listener<Follow> listener, Response.ErrorListener errorListener, String tag) {

        addHeader("access_token", accessToken);
        // Both placeholders are filled before getUrl() is read. For example, type "playlist" and
        // id "7" give the path relationships/follow/playlist/ids/7/status.
        replacePathParam("{type}", type).replacePathParam("{id}", id);

        request = new RestfulClient<>();
        request.addRequest(Request.Method.GET,
                getUrl(),
                getExtraHeaders(),
                null,
                Follow.class,
                listener,
                errorListener,
                tag,
                false);
    }
}
