/*
 * Posts a JSON body naming a purchased item (id, channel and sub-item type) to the content
 * endpoint's purchase download path, with the access token as a header, and hands the parsed
 * PurchasedDownload or the error to the caller's listeners.
 */
package com.fennofen.amped3.network.ws.content;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.JsonSyntaxException;
import com.fennofen.amped3.AppConfig;
import com.fennofen.amped3.network.RestfulClient;
import com.fennofen.amped3.network.model.json.billing.PurchasedDownload;
import com.fennofen.amped3.network.ws.WSRequestController;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPurchasedDownload extends WSRequestController<PurchasedDownload> {

    public GetPurchasedDownload(Context context) {
        super(context);
        setEndpoint(AppConfig.Endpoints.CONTENT);
        setPath("purchase_server/resources/purchases/download/");
    }

    /**
     * The header must be added before addRequest runs, because the request takes getExtraHeaders()
     * and getUrl() as they stand at that call.
     */
    public void getPurchasedDownload(String subItemType,String id, String channel, String accessToken, Response.Listener<PurchasedDownload> listener,Response.ErrorListener errorListener, String tag) {
        addHeader("access_token", accessToken);
        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put("id", id);
            jsonObject.put("channel",channel);
            jsonObject.put("subItemType",subItemType);
        }catch (JsonSyntaxException e) {
            // A failed put is only logged, so the request still goes out with whatever fields were
            // set before it.
            e.printStackTrace();
        }catch (JSONException e) {
            e.printStackTrace();
        }

        request = new RestfulClient<PurchasedDownload>();
        request.addRequest(Request.Method.POST, getUrl(), getExtraHeaders(),jsonObject, PurchasedDownload.class, listener, errorListener, tag, false);
    }

    @Override
    public void cancelRequest() {

    }
}
