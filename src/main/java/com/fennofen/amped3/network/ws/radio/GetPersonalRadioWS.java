/*
 * Fetches the user's personal radio stations from the RADIO_SERVER endpoint with a GET and parses
 * the reply as a RadioItem. The path has no placeholders. getPersonalRadio adds the token header
 * and, for later pages only, a nextKey field before building the request from getUrl().
 */
package com.fennofen.amped3.network.ws.radio;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.fennofen.amped3.AppConfig;
import com.fennofen.amped3.network.RestfulClient;
import com.fennofen.amped3.network.model.json.RadioItem;
import com.fennofen.amped3.network.ws.WSRequestController;

public class GetPersonalRadioWS extends WSRequestController<RadioItem> {

    // ==============================================================================================
    // Constructor
    // ==============================================================================================

    public GetPersonalRadioWS(Context context) {
        super(context);
        setEndpoint(AppConfig.Endpoints.RADIO_SERVER);
        // The path ends with a slash and has no placeholder, so the user is identified only
        // through the access_token header.
        setPath("radio_server/resources/personal_stations/");
    }

    // ==============================================================================================
    // Instance Methods
    // ==============================================================================================

    @Override
    public void cancelRequest() {

    }

    public void getPersonalRadio(String nextKey, String accessToken,
                              Response.Listener<RadioItem> listener, Response.ErrorListener errorListener, String tag) {

        addHeader("access_token", accessToken);

        // nextKey is added only when it is neither null nor "". A first request passes no key and
        // gets no nextKey field, and a later call passes the key to continue from.
        if(!TextUtils.isEmpty(nextKey)){
            addParamField("nextKey", String.valueOf(nextKey));
        }

        request = new RestfulClient<>();
        // The same RadioItem type is used for every page, whether or not nextKey was added.
        request.addRequest(Request.Method.GET,
                getUrl(),
                getExtraHeaders(),
                null,
                RadioItem.class,
                listener,
                errorListener,
                tag,
                false);
    }
}
