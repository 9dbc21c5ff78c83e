/*
 * Requests details of one artist from the CONTENT endpoint and delivers them as a GDArtistArray.
 * getArtistInfo adds the token header and the artistID, liteVersion and languageType fields, then
 * starts a GET through a new RestfulClient that calls the given listeners.
 */
package com.fennofen.amped3.network.ws.content;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.fennofen.amped3.AppConfig;
import com.fennofen.amped3.network.RestfulClient;
import com.fennofen.amped3.network.model.json.GDArtistArray;
import com.fennofen.amped3.network.ws.WSRequestController;

public class GetArtistInfoWS extends WSRequestController<GDArtistArray> {

    public GetArtistInfoWS(Context context) {
        super(context);
        setEndpoint(AppConfig.Endpoints.CONTENT);
        setPath("content_category/webresources/artists/");
    }

    public void getArtistInfo(String artistId, String languageTy, String accessToken, Response.Listener<GDArtistArray> listener, Response.ErrorListener errorListener, String tag) {
        addHeader("access_token", accessToken);
        // artistId is passed without String.valueOf, unlike in the sibling album call; liteVersion
        // is always "N".
        addParamField("artistID", artistId).
                addParamField("liteVersion", "N").addParamField("languageType", languageTy);

        request = new RestfulClient<GDArtistArray>();
        // The URL is built after the fields are set so that it includes them.
        request.addRequest(Request.Method.GET, getUrl(), getExtraHeaders(), null, GDArtistArray.class, listener, errorListener, tag, false);

    }

    @Override
    public void cancelRequest() {
    }
}
