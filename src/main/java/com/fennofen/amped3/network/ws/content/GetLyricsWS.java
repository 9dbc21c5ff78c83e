/*
 * Fetches lyrics for one item from the CONTENT endpoint as a Lyrics object. getLyricsContent adds
 * the token header and two fields, then sends a GET through a new RestfulClient that reports to
 * the listeners.
 */
package com.fennofen.amped3.network.ws.content;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.fennofen.amped3.AppConfig;
import com.fennofen.amped3.network.RestfulClient;
import com.fennofen.amped3.network.model.json.Lyrics;
import com.fennofen.amped3.network.ws.WSRequestController;

public class GetLyricsWS extends WSRequestController<Lyrics> {

    public GetLyricsWS(Context context) {
        super(context);
        setEndpoint(AppConfig.Endpoints.CONTENT);
        setPath("content_category/webresources/items/lyric/");
    }

    public void getLyricsContent(String itemId, String itemType, String accessToken, Response.Listener<Lyrics> listener, Response.ErrorListener errorListener, String tag) {
        addHeader("access_token", accessToken);
        // The itemType argument is sent under the all-lowercase key subitemtype, unlike
        // subItemType in the other calls here; the key is kept exactly as written.
        addParamField("itemID", itemId).addParamField("subitemtype", itemType);

        request = new RestfulClient<Lyrics>();
        // The URL is built after both fields are added.
        request.addRequest(Request.Method.GET, getUrl(), getExtraHeaders(), null, Lyrics.class, listener, errorListener, tag, false);

    }

    @Override
    public void cancelRequest() {
    }

}
