/*
 * Follows an item through the OTT_REST relationships service with a PUT. Unlike the other calls,
 * which pass null as the fourth addRequest argument, this one builds a JSONObject holding type and
 * id and passes it there. The reply is typed as Void.
 */
package com.fennofen.amped3.network.ws.relationship;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.fennofen.amped3.AppConfig;
import com.fennofen.amped3.network.RestfulClient;
import com.fennofen.amped3.network.ws.WSRequestController;

import org.json.JSONException;
import org.json.JSONObject;

public class FollowWS extends WSRequestController<Void>{

    public FollowWS(Context context) {
        super(context);
        setEndpoint(AppConfig.Endpoints.OTT_REST);
        setPath("OTTREST/resources/relationships/follow/");
    }

    @Override
    public void cancelRequest() {

    }

    public void follow(String type, String id, String accessToken,
                               Response.Listener<Void> listener, Response.ErrorListener errorListener, String tag) {

        addHeader("access_token", accessToken);

        // The type and id go into a JSONObject instead of named fields or path placeholders, so
        // the fixed path stays the same for every item.
        JSONObject requestParams = new JSONObject();
        try {
            requestParams.put("type", type);
            requestParams.put("id", id);

            request = new RestfulClient<>();
            // The request is built inside the try, so it is queued only if both put calls succeed.
            request.addRequest(Request.Method.PUT,
                    getUrl(),
                    getExtraHeaders(),
                    requestParams,
                    Void.class,
                    listener,
                    errorListener,
                    tag,
                    false);
        } catch (JSONException e) {
            // On a JSONException the stack trace is printed and no request is queued, so neither
            // listener is ever called; the token header added above remains on this controller.
            e.printStackTrace();
        }
    }
}
