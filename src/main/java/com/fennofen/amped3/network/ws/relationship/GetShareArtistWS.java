/*
 * Sends an artist-share request to the OTT_API shareArtist.php script and maps the reply to a
 * Follow object. The constructor fixes the endpoint and path once. load then attaches the access
 * token header and five named fields, reads the URL with getUrl(), and passes a GET with a null
 * body to a fresh RestfulClient.
 */
package com.fennofen.amped3.network.ws.relationship;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.fennofen.amped3.AppConfig;
import com.fennofen.amped3.network.RestfulClient;
import com.fennofen.amped3.network.model.json.Follow;
import com.fennofen.amped3.network.ws.WSRequestController;

public class GetShareArtistWS extends WSRequestController<Follow> {
    public GetShareArtistWS(Context context) {
        super(context);
        setEndpoint(AppConfig.Endpoints.OTT_API);
        setPath("OTT_API/shareArtist.php");
    }


    public void load(String memberId, String receiverIds, String artistId, String artistName,
                     String msg, String accessToken, Response.Listener<Follow> listener,
                     Response.ErrorListener errorListener, String tag) {

        // The header and all fields are set before getUrl() and getExtraHeaders() are read below,
        // so they are in place when addRequest receives those values.
        addHeader("access_token", accessToken);
        addParamField("memberID", memberId);
        addParamField("receiverIDs", receiverIds);
        addParamField("artistID", artistId);
        addParamField("artistName", artistName);
        addParamField("msg", msg);

        request = new RestfulClient<Follow>();
        request.addRequest(Request.Method.GET, getUrl(), getExtraHeaders(), null,
                Follow.class, listener, errorListener, tag, false);
    }

    @Override
    public void cancelRequest() {

    }
}
