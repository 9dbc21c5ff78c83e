/*
 * Fetches track recommendations for the signed-in member from the CONTENT endpoint as a
 * DiscoverMenu. getTrackRecommendation adds the token header, a length field and an exceptId field
 * holding a track to leave out, then sends a GET through a new RestfulClient.
 */
package com.fennofen.amped3.network.ws.content;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.fennofen.amped3.AppConfig;
import com.fennofen.amped3.network.RestfulClient;
import com.fennofen.amped3.network.model.json.DiscoverMenu;
import com.fennofen.amped3.network.ws.WSRequestController;

public class GetMemberTrackRecommendationWS extends WSRequestController<DiscoverMenu> {


    public GetMemberTrackRecommendationWS(Context context) {
        super(context);
        setEndpoint(AppConfig.Endpoints.CONTENT);
        setPath("content_category/webresources/recommendations/tracks/");
    }

    public void getTrackRecommendation(String excludeTrackID, String length, String accessToken,
                                       Response.Listener<DiscoverMenu> listener, Response.ErrorListener errorListener, String tag) {
        addHeader("access_token", accessToken);
        // length is already a String, so String.valueOf only changes null into "null".
        // excludeTrackID is sent under the key exceptId, e.g. "12" gives exceptId=12.
        addParamField("length", String.valueOf(length)).addParamField("exceptId", excludeTrackID);


        request = new RestfulClient<DiscoverMenu>();
        // The URL is read after both fields are added.
        request.addRequest(Request.Method.GET, getUrl(), getExtraHeaders(), null, DiscoverMenu.class, listener, errorListener, tag, false);
    }

    @Override
    public void cancelRequest() {
    }

}
