/*
 * Looks up items from the CONTENT endpoint and returns them as a GDItemArray. getItemInfo adds the
 * token header and the itemID, languageType and liteVersion fields, then sends a GET through a new
 * RestfulClient that calls the given listeners.
 */
package com.fennofen.amped3.network.ws.content;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.fennofen.amped3.AppConfig;
import com.fennofen.amped3.network.RestfulClient;
import com.fennofen.amped3.network.model.json.GDItemArray;
import com.fennofen.amped3.network.ws.WSRequestController;

public class GetItemInfoWS extends WSRequestController<GDItemArray> {

    public GetItemInfoWS(Context context) {
        super(context);
        setEndpoint(AppConfig.Endpoints.CONTENT);
        setPath("content_category/webresources/solr/items/");
    }

    public void getItemInfo(String items, String languageType, String accessToken, Response.Listener<GDItemArray> listener, Response.ErrorListener errorListener, String tag) {
        addHeader("access_token", accessToken);
        // The caller's items string is passed unchanged as the single itemID field; liteVersion is
        // always "N".
        addParamField("itemID", items).addParamField("languageType", languageType).addParamField("liteVersion", "N");

        request = new RestfulClient<GDItemArray>();
        // getUrl() is read after the fields are set, so they appear in the request.
        request.addRequest(Request.Method.GET, getUrl(), getExtraHeaders(), null, GDItemArray.class, listener, errorListener, tag, false);


    }

    @Override
    public void cancelRequest() {
    }
}
