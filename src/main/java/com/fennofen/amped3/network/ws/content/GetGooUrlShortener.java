/*
 * Posts a long URL to the urlshortener/v1/url path on the BASE endpoint and returns a
 * GooUrlShortener. getGooUrlShortener wraps the URL in a one-key JSON body and sends a POST
 * through a new RestfulClient, without any extra headers or access token.
 */
package com.fennofen.amped3.network.ws.content;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.JsonSyntaxException;
import com.fennofen.amped3.AppConfig;
import com.fennofen.amped3.network.RestfulClient;
import com.fennofen.amped3.network.model.json.GooUrlShortener;
import com.fennofen.amped3.network.ws.WSRequestController;

import org.json.JSONException;
import org.json.JSONObject;

public class GetGooUrlShortener extends WSRequestController<GooUrlShortener> {

    public GetGooUrlShortener(Context context) {
        super(context);
        setEndpoint(AppConfig.Endpoints.BASE);
        setPath("urlshortener/v1/url");
    }
    
    public void getGooUrlShortener(String longurl, Response.Listener<GooUrlShortener>
                listener, Response.ErrorListener errorListener, String tag){

        JSONObject jsonObject = new JSONObject();
        try{
            // Android's JSONObject.put with a null value removes the key, so a null longurl leaves
            // the body as {}.
            jsonObject.put("longUrl",longurl);
        }catch (JsonSyntaxException e) {
            e.printStackTrace();
        }catch (JSONException e) {
            e.printStackTrace();
        }

        request = new RestfulClient<GooUrlShortener>();
        // The headers argument is null, so, unlike the content calls, no access_token goes with
        // this POST.
        request.addRequest(Request.Method.POST,getUrl(),null,jsonObject,GooUrlShortener.class,listener,errorListener,tag,false);
    }

    @Override
    public void cancelRequest() {

    }
}
