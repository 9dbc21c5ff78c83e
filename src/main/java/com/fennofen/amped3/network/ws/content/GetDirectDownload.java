/*
 * Requests download details for one item from the CONTENT endpoint as a Download. The constructor
 * sets a path with five placeholders. getDirectDownload fills four of them from its arguments and
 * fixes deviceType to ANDROID, adds the token header and the subItemType field, then sends a GET
 * through a new RestfulClient.
 */
package com.fennofen.amped3.network.ws.content;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.fennofen.amped3.AppConfig;
import com.fennofen.amped3.model.content.Download;
import com.fennofen.amped3.network.RestfulClient;
import com.fennofen.amped3.network.ws.WSRequestController;

public class GetDirectDownload extends WSRequestController<Download> {

    public GetDirectDownload(Context context) {
        super(context);
        setEndpoint(AppConfig.Endpoints.CONTENT);
        // Each brace placeholder must be replaced before getUrl() is called, or it stays in the
        // URL as literal text.
        setPath("content_category/webresources/files/dl/{memberID}/{itemType}/{itemID}/{deviceType}/{key}/");
    }

    public void getDirectDownload(String memberID,String itemType, String itemID, String key, String subItemType, String accessToken,
                                  Response.Listener<Download> listener, Response.ErrorListener errorListener, String tag) {
        addHeader("access_token", accessToken);
        // With memberID "m1", itemType "T", itemID "9" and key "k", the path becomes
        // content_category/webresources/files/dl/m1/T/9/ANDROID/k/.
        replacePathParam("{memberID}", memberID);
        replacePathParam("{itemType}", itemType);
        replacePathParam("{itemID}", itemID);
        replacePathParam("{deviceType}", "ANDROID");
        replacePathParam("{key}", key);
        // subItemType travels as a param field, not in the path.
        addParamField("subItemType", subItemType);

        request = new RestfulClient<Download>();
        request.addRequest(Request.Method.GET, getUrl(), getExtraHeaders(), null, Download.class, listener, errorListener, tag, false);
    }
    @Override
    public void cancelRequest() {
    }
}
