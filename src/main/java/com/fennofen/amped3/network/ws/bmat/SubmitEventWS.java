/*
 * Posts one user event to the BMAT endpoint and hands the raw response text to the listener. The
 * constructor fixes a per-member events path with a [MemberID] placeholder. submitUserEvent fills
 * that placeholder, attaches the token header and seven param fields, then sends a POST with no
 * body through a new RestfulClient.
 */
package com.fennofen.amped3.network.ws.bmat;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.fennofen.amped3.AppConfig;
import com.fennofen.amped3.network.RestfulClient;
import com.fennofen.amped3.network.ws.WSRequestController;

public class SubmitEventWS extends WSRequestController<String> {

    public SubmitEventWS(Context context) {
        super(context);
        setEndpoint(AppConfig.Endpoints.BMAT);
        setPath("ella-ws/collections/gdeasia/users/[MemberID]/events");
    }

    public void submitUserEvent(String memberIdStr, String entityTypeStr, String evnetTypeStr, String weightStr, String trackStr,
                                String artistStr, String albumStr, String accessToken, Response.Listener<String> listener,
                                Response.ErrorListener errorListener, String tag) {
        addHeader("access_token", accessToken);
        // The member id is placed into the path rather than into a field; for example, "123" gives
        // ella-ws/collections/gdeasia/users/123/events.
        replacePathParam("[MemberID]", memberIdStr);

        // Every value is already a String and is passed through unchanged, so the caller must
        // supply weight and the type codes in text form; format is fixed to json.
        addParamField("track", trackStr).addParamField("artist", artistStr).addParamField("event_type", evnetTypeStr).
                addParamField("weight", weightStr).addParamField("entity_type", entityTypeStr).addParamField("album", albumStr).
                addParamField("format", "json");


        request = new RestfulClient<String>();
        // The body argument is null, so apart from the header the event data is carried only by
        // the fields above; the reply is parsed as String.class.
        request.addRequest(Request.Method.POST, getUrl(), getExtraHeaders(), null, String.class, listener, errorListener, tag, false);

    }


    @Override
    public void cancelRequest() {

    }


}
