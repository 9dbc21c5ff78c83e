/*
 * Searches artists the same way the album search does, but against the artist path. The search
 * value is substituted into the path. itemtype, start and rows go as query parameters, and the
 * token is sent as an access_token header. The reply, parsed as SearchResponse<SearchArtist>,
 * reaches the listener, and a failure reaches the error listener.
 */
package com.fennofen.amped3.network.ws.search;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.fennofen.amped3.AppConfig;
import com.fennofen.amped3.network.RestfulClient;
import com.fennofen.amped3.network.model.json.SearchArtist;
import com.fennofen.amped3.network.model.json.SearchResponse;
import com.fennofen.amped3.network.ws.WSRequestController;

import java.lang.reflect.Type;

public class SearchArtistWS extends WSRequestController<SearchResponse<SearchArtist>> {
    public SearchArtistWS(Context context) {
        super(context);
        setEndpoint(AppConfig.Endpoints.DEFAULT);
        setPath("content_category/rest/search/artist/normal/{searchvalue}");
    }

    public void searchArtist(String searchvalue, String itemtype,String start,int rows, String token,
                          Response.Listener<SearchResponse<SearchArtist>> listener,
                          Response.ErrorListener errorListener,
                          String tag){
        // The whole build-and-send step is skipped when searchvalue fails the required-field
        // check, so callers get no callback in that case.
        if (isCompulsoryFieldsFilled(searchvalue)) {
            addHeader("access_token", token);
            // This must run before getUrl() below, because getUrl() reads the path with its
            // {searchvalue} token.
            replacePathParam("{searchvalue}", searchvalue);
            addParamField("itemtype", itemtype).addParamField("start", String.valueOf(start)).addParamField("rows", String.valueOf(rows));
            request = new RestfulClient();
            // A Type is captured rather than a Class because SearchResponse is generic. Its
            // element type SearchArtist would otherwise be erased.
            Type t = new TypeToken<SearchResponse<SearchArtist>>() {
            }.getType();
            request.addRequestByType(Request.Method.GET, getUrl(), getExtraHeaders(), null, t, listener, errorListener, tag, false);

        }

    }

    @Override
    public void cancelRequest() {

    }
}
