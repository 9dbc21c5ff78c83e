/*
 * Fetches the external content entry for one item from the CONTENT endpoint as a
 * ContentAvailability. getExternalContent fills the path with the item id and the fixed type MVS,
 * adds the token header and a fixed subItemType field, then sends a GET through a new
 * RestfulClient. A null item id sends nothing.
 */
package com.fennofen.amped3.network.ws.content;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.fennofen.amped3.AppConfig;
import com.fennofen.amped3.network.RestfulClient;
import com.fennofen.amped3.network.model.json.ContentAvailability;
import com.fennofen.amped3.network.ws.WSRequestController;

public class GetExternalContentWS extends WSRequestController<ContentAvailability> {

    public GetExternalContentWS(Context context) {
        super(context);
        setEndpoint(AppConfig.Endpoints.CONTENT);
        setPath("content_category/webresources/items/{item_id}/ext/{item_type}/");
    }

    public void getExternalContent(String itemID, String accessToken, Response.Listener<ContentAvailability> listener, Response.ErrorListener errorListener, String tag) {
        // The header is added even when the null check below stops the request.
        addHeader("access_token", accessToken);

        // Only null is rejected; an empty string still goes through and leaves an empty path
        // segment, as in items//ext/MVS/.
        if (itemID != null) {
            replacePathParam("{item_id}", itemID);
            // Item type and subItemType are fixed, so every call asks for the MVS-YOUTUBE variant;
            // itemID "5" gives content_category/webresources/items/5/ext/MVS/.
            replacePathParam("{item_type}", "MVS");
            addParamField("subItemType", "MVS-YOUTUBE");

            request = new RestfulClient<ContentAvailability>();
            request.addRequest(Request.Method.GET, getUrl()
                    , getExtraHeaders(), null, ContentAvailability.class
                    , listener, errorListener, tag, false);

        }

    }

    @Override
    public void cancelRequest() {

    }
}
