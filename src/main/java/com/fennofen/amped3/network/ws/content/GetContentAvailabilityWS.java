/*
 * Asks the CONTENT endpoint whether a set of items is available and returns a ContentAvailability.
 * getContentAvailability builds a JSON body from the item ids plus two fixed sub-item types, then
 * sends it through a new RestfulClient. A null or empty list sends nothing and never calls either
 * listener.
 */
package com.fennofen.amped3.network.ws.content;

import android.content.Context;

import com.android.volley.Response;
import com.fennofen.amped3.AppConfig;
import com.fennofen.amped3.network.RestfulClient;
import com.fennofen.amped3.network.model.json.ContentAvailability;
import com.fennofen.amped3.network.ws.WSRequestController;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetContentAvailabilityWS extends WSRequestController<ContentAvailability> {

    public GetContentAvailabilityWS(Context context) {
        super(context);
        setEndpoint(AppConfig.Endpoints.CONTENT);
        setPath("content_category/webresources/items/checkAvailability/");

    }

    public void getContentAvailability(List<String> itemIdList, String accessToken, Response.Listener<ContentAvailability>
            listener, Response.ErrorListener errorListener, String tag) {
        addHeader("access_token", accessToken);

        // The body stays null until the list is known to hold at least one id.
        JSONObject jsonReqBody = null;
        // On a null or empty list the method returns after only adding the header, with no request
        // and no callback.
        if (itemIdList != null && itemIdList.size() > 0) {
            jsonReqBody = new JSONObject();
            try {
                JSONArray jsonArray = new JSONArray();
                // Ids are copied in list order, so ["a","b"] becomes the JSON array ["a","b"].
                for (int i = 0; i < itemIdList.size(); i++) {
                    jsonArray.put(itemIdList.get(i));
                }

                // For ["a","b"] the body is
                // {"itemIds":["a","b"],"videoSubItemType":"MVS-YOUTUBE","lyricSubItemType":"LRC-LRC"}.
                jsonReqBody.put("itemIds", jsonArray);
                jsonReqBody.put("videoSubItemType", "MVS-YOUTUBE");
                jsonReqBody.put("lyricSubItemType", "LRC-LRC");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            request = new RestfulClient<ContentAvailability>();
            // This overload takes no method argument; the JSON body is passed in place of the null
            // used by the GET classes.
            request.addRequest(getUrl(), getExtraHeaders(), jsonReqBody, ContentAvailability.class, listener, errorListener, tag, false);
        }
    }

    @Override
    public void cancelRequest() {

    }
}
