/*
 * Fetches a page of items belonging to an album from the CONTENT endpoint as a GDItemArray.
 * getAlbumItemBySubItemType adds the token header and the albumID, subItemType, offset, length,
 * liteVersion and languageType fields, then issues a GET through a new RestfulClient.
 */
package com.fennofen.amped3.network.ws.content;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.fennofen.amped3.AppConfig;
import com.fennofen.amped3.network.RestfulClient;
import com.fennofen.amped3.network.model.json.GDItemArray;
import com.fennofen.amped3.network.ws.WSRequestController;

public class GetAlbumItemWS extends WSRequestController<GDItemArray> {

    public GetAlbumItemWS(Context context) {
        super(context);
        setEndpoint(AppConfig.Endpoints.CONTENT);
        setPath("content_category/webresources/albums/items/");

    }

    public void getAlbumItemBySubItemType(String albumId, String subItemType, String offset, int length, String langType, String accessToken, Response.Listener<GDItemArray>
                                          listener, Response.ErrorListener errorListener, String tag) {
        addHeader("access_token", accessToken);
        // offset is passed as the caller's text while the int length is converted, so offset "0"
        // with length 20 sends offset=0 and length=20 as strings.
        addParamField("albumID", albumId).
                addParamField("subItemType", String.valueOf(subItemType)).
                addParamField("offset", offset).addParamField("length", String.valueOf(length)).
                addParamField("liteVersion", "N").addParamField("languageType", langType);

        request = new RestfulClient<GDItemArray>();
        // The URL is built after all fields are set, so every call must add them first.
        request.addRequest(Request.Method.GET, getUrl(), getExtraHeaders(), null, GDItemArray.class, listener, errorListener, tag, false);
    }

    @Override
    public void cancelRequest() {
    }
}
