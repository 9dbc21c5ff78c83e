/*
 * Fetches artists similar to a given artist from the BMAT endpoint as a BmatResponse. The
 * constructor fixes the endpoint and a path holding an [ArtistID] placeholder. getSimilarArtist
 * then fills in that placeholder, adds the token header and the format, offset and limit fields,
 * and hands a GET to a fresh RestfulClient that reports to the given listeners.
 */
package com.fennofen.amped3.network.ws.bmat;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.fennofen.amped3.AppConfig;
import com.fennofen.amped3.network.RestfulClient;
import com.fennofen.amped3.network.model.json.BmatResponse;
import com.fennofen.amped3.network.ws.WSRequestController;

@Deprecated
public class GetSimilarArtistWS extends WSRequestController<BmatResponse> {

    public GetSimilarArtistWS(Context context) {
        super(context);
        setEndpoint(AppConfig.Endpoints.BMAT);
        setPath("ella-ws/artists/[ArtistID]/similar/artists");

    }

    @Deprecated
    public void getSimilarArtist(String artistId, String offset, int length, String accessToken, Response.Listener<BmatResponse>
                                 listener, Response.ErrorListener errorListener, String tag) {
        addHeader("access_token", accessToken);
        // The literal [ArtistID] must match the placeholder set in the constructor; for example,
        // artistId "42" gives ella-ws/artists/42/similar/artists.
        replacePathParam("[ArtistID]", artistId);
        // The int length is sent as the limit field in text form, so 20 becomes "20", while offset
        // goes out exactly as given.
        addParamField("format", "json").addParamField("offset", offset).addParamField("limit", String.valueOf(length));

        request = new RestfulClient<BmatResponse>();
        request.addRequest(Request.Method.GET, getUrl(), getExtraHeaders(), null, BmatResponse.class, listener, errorListener, tag, false);
    }


    @Override
    public void cancelRequest() {

    }
}
