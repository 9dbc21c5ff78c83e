/*
 * Requests details of one album from the CONTENT endpoint and delivers them as a GDAlbumArray.
 * getAlbumInfo adds the token header and the albumID, liteVersion and languageType fields, then
 * starts a GET through a new RestfulClient that calls the given listeners.
 */
package com.fennofen.amped3.network.ws.content;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.fennofen.amped3.AppConfig;
import com.fennofen.amped3.network.RestfulClient;
import com.fennofen.amped3.network.model.json.GDAlbumArray;
import com.fennofen.amped3.network.ws.WSRequestController;

/**
 * Retrieve album info
 */
public class GetAlbumInfoWS extends WSRequestController<GDAlbumArray> {

    public GetAlbumInfoWS(Context context) {
        super(context);
        setEndpoint(AppConfig.Endpoints.CONTENT);
        setPath("content_category/webresources/albums");
    }

    public void getAlbumInfo(String albumId, String languageTy, String accessToken, Response.Listener<GDAlbumArray> listener, Response.ErrorListener errorListener, String tag) {
        addHeader("access_token", accessToken);
        // String.valueOf on a String turns a null albumId into the text "null" instead of leaving
        // it null; liteVersion is always "N" here.
        addParamField("albumID", String.valueOf(albumId)).
                addParamField("liteVersion", "N").addParamField("languageType", languageTy);

        request = new RestfulClient<GDAlbumArray>();
        // The URL and headers are read only after the header and fields are added, so they include
        // them; the body is null for this GET.
        request.addRequest(Request.Method.GET, getUrl(), getExtraHeaders(), null, GDAlbumArray.class, listener, errorListener, tag, false);

    }

    @Override
    public void cancelRequest() {
    }
}
