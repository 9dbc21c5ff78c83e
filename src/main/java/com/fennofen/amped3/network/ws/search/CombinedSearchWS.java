/*
 * Sends one GET to the combined search path on the default endpoint and passes the parsed
 * SearchCombinedResult to the caller's listener, or the failure to its error listener. The
 * constructor fixes the endpoint and path. searchAll then adds the access_token header and the q
 * parameter before it reads the URL and headers.
 */
package com.fennofen.amped3.network.ws.search;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.fennofen.amped3.AppConfig;
import com.fennofen.amped3.network.RestfulClient;
import com.fennofen.amped3.network.model.json.SearchCombinedResult;
import com.fennofen.amped3.network.ws.WSRequestController;

public class CombinedSearchWS extends WSRequestController<SearchCombinedResult> {
    public CombinedSearchWS(Context context) {
        super(context);
        setEndpoint(AppConfig.Endpoints.DEFAULT);
        setPath("content_category/rest/search/combined");
    }

    public void searchAll(String query, String token,
                          Response.Listener<SearchCombinedResult> listener,
                          Response.ErrorListener errorListener,
                          String tag){
        addHeader("access_token", token);
        // No required-field check guards this method, unlike the other searches in this package,
        // so a request is built even when query is empty or null.
        addParamField("q", query);
        request = new RestfulClient();
        // SearchCombinedResult is not generic, so its plain Class is enough here. The body is null
        // because a GET carries none.
        request.addRequest(Request.Method.GET, getUrl(), getExtraHeaders(), null, SearchCombinedResult.class, listener, errorListener, tag, false);
    }

    @Override
    public void cancelRequest() {

    }
}
