/*
 * Fetches a page of items for one artist from the CONTENT endpoint as a GDItemArray.
 * getArtistItems adds the token header and the artistID, subItemType, offset, length, liteVersion
 * and languageType fields, then issues a GET through a new RestfulClient that calls back the
 * listeners.
 */
package com.fennofen.amped3.network.ws.content;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.fennofen.amped3.AppConfig;
import com.fennofen.amped3.network.RestfulClient;
import com.fennofen.amped3.network.model.json.GDItemArray;
import com.fennofen.amped3.network.ws.WSRequestController;

public class GetArtistItemWS extends WSRequestController<GDItemArray> {

    public GetArtistItemWS(Context context) {
        super(context);
        setEndpoint(AppConfig.Endpoints.CONTENT);
        setPath("content_category/webresources/artists/items");

    }

    public void getArtistItems(String artistId, String subItemType, String offset, int length, String languageType, String accessToken, Response.Listener<GDItemArray>
                               listener, Response.ErrorListener errorListener, String tag) {
        addHeader("access_token", accessToken);
        // String.valueOf turns any null String argument into the text "null"; the int length 50 is
        // sent as "50"; liteVersion is fixed to "N".
        addParamField("artistID", String.valueOf(artistId)).addParamField("subItemType", String.valueOf(subItemType)).
                addParamField("offset", String.valueOf(offset)).addParamField("length", String.valueOf(length))
                .addParamField("liteVersion", "N").addParamField("languageType", languageType);

        request = new RestfulClient<GDItemArray>();
        // The URL and headers are read after the fields are added, so they reflect them.
        request.addRequest(Request.Method.GET, getUrl(), getExtraHeaders(), null, GDItemArray.class, listener, errorListener, tag, false);
    }

    @Override
    public void cancelRequest() {

    }

}
