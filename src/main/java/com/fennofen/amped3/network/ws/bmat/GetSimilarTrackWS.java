/*
 * Fetches tracks similar to a given track from the BMAT endpoint as a BmatResponse. The
 * constructor sets a path holding an [ItemID] placeholder. getSimilarTrack fills that placeholder,
 * adds the token header and the format, offset and limit fields, and issues a GET through a new
 * RestfulClient that calls back the supplied listeners.
 */
package com.fennofen.amped3.network.ws.bmat;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.fennofen.amped3.AppConfig;
import com.fennofen.amped3.network.RestfulClient;
import com.fennofen.amped3.network.model.json.BmatResponse;
import com.fennofen.amped3.network.ws.WSRequestController;

@Deprecated
public class GetSimilarTrackWS extends WSRequestController<BmatResponse> {

    public GetSimilarTrackWS(Context context) {
        super(context);
        setEndpoint(AppConfig.Endpoints.BMAT);
        setPath("ella-ws/tracks/[ItemID]/similar/tracks");

    }

    @Deprecated
    public void getSimilarTrack(String itemId, String offset, int length, String accessToken, Response.Listener<BmatResponse>
                                listener, Response.ErrorListener errorListener, String tag) {
        addHeader("access_token", accessToken);
        // The key [ItemID] must match the constructor's path text; itemId "7" yields
        // ella-ws/tracks/7/similar/tracks.
        replacePathParam("[ItemID]", itemId);
        // The int length becomes the limit field as text, so 10 is sent as "10".
        addParamField("format", "json").addParamField("offset", offset).addParamField("limit", String.valueOf(length));

        request = new RestfulClient<BmatResponse>();
        request.addRequest(Request.Method.GET, getUrl(), getExtraHeaders(), null, BmatResponse.class, listener, errorListener, tag, false);
    }


    @Override
    public void cancelRequest() {

    }

}
