/*
 * Requests recommended radio stations from the RADIO_SERVER endpoint with a GET and parses the
 * reply into a RadioArray. getRadioRecommendation sets the token header and an optional length
 * field, then builds the request from getUrl() and getExtraHeaders().
 */
package com.fennofen.amped3.network.ws.radio;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.fennofen.amped3.AppConfig;
import com.fennofen.amped3.network.RestfulClient;
import com.fennofen.amped3.network.model.json.RadioArray;
import com.fennofen.amped3.network.ws.WSRequestController;

public class GetRadioRecommendationWS extends WSRequestController<RadioArray> {

    // ==============================================================================================
    // Constructor
    // ==============================================================================================

    public GetRadioRecommendationWS(Context context) {
        super(context);
        setEndpoint(AppConfig.Endpoints.RADIO_SERVER);
        setPath("radio_server/resources/personal_stations/recommendations/");
    }

    // ==============================================================================================
    // Instance Methods
    // ==============================================================================================

    @Override
    public void cancelRequest() {

    }

    /**
     * length arrives as a String, unlike the int length used by the playlist and relationship
     * calls, so the caller formats it.
     */
    public void getRadioRecommendation(String length, String accessToken,
                              Response.Listener<RadioArray> listener, Response.ErrorListener errorListener, String tag) {

        addHeader("access_token", accessToken);

        // The length field is added only when the string is neither null nor empty. Passing "5"
        // sends length=5, while passing null or "" omits the field, leaving the count to the
        // server.
        if(!TextUtils.isEmpty(length)){
            addParamField("length", String.valueOf(length));
        }

        request = new RestfulClient<>();
        request.addRequest(Request.Method.GET,
                getUrl(),
                getExtraHeaders(),
                null,
                RadioArray.class,
                listener,
                errorListener,
                tag,
                false);
    }
}
