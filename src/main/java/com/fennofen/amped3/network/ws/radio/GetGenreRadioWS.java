/*
 * Fetches radio stations for a genre from the RADIO_SERVER endpoint and parses the reply as a
 * RadioItem. The constructor stores a path with a {genre_code} placeholder. getGenreRadio fills
 * that placeholder, adds an optional nextKey field and the token header, and then builds a GET
 * request from getUrl().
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

public class GetGenreRadioWS extends WSRequestController<RadioItem> {

    // ==============================================================================================
    // Constructor
    // ==============================================================================================

    public GetGenreRadioWS(Context context) {
        super(context);
        setEndpoint(AppConfig.Endpoints.RADIO_SERVER);
        // The {genre_code} placeholder is filled in only by getGenreRadio, which replaces it
        // before getUrl() is called.
        setPath("radio_server/resources/stations/{genre_code}");
    }

    // ==============================================================================================
    // Instance Methods
    // ==============================================================================================

    @Override
    public void cancelRequest() {

    }

    public void getGenreRadio(String genre, String nextKey, String accessToken,
                              Response.Listener<RadioItem> listener, Response.ErrorListener errorListener, String tag) {

        addHeader("access_token", accessToken);

        // TextUtils.isEmpty is true for null and for "", so the nextKey field is added only when a
        // real key is supplied; the first page request carries none.
        if(!TextUtils.isEmpty(nextKey)){
            addParamField("nextKey", String.valueOf(nextKey));
        }

        // A null or empty genre is replaced with "" rather than passed through. For example, genre
        // "jazz" fills the placeholder to give radio_server/resources/stations/jazz, while null
        // gives the bare stations/ path.
        if(TextUtils.isEmpty(genre)){
            replacePathParam("{genre_code}", "");
        }else{
            replacePathParam("{genre_code}", genre);
        }

        request = new RestfulClient<>();
        // The placeholder replacement happens above, before getUrl() is evaluated here, so the URL
        // already holds the chosen genre segment.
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
