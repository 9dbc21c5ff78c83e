/*
 * Shares a track through shareTrack.php on the OTT_API endpoint and parses the reply as Follow.
 * load sets the access token header, then the memberID, receiverIDs, trackID, trackName and msg
 * fields. It issues the call as a GET with no body through a new RestfulClient.
 */
package com.fennofen.amped3.network.ws.relationship;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.fennofen.amped3.AppConfig;
import com.fennofen.amped3.network.RestfulClient;
import com.fennofen.amped3.network.model.json.Follow;
import com.fennofen.amped3.network.ws.WSRequestController;

public class GetShareTrackWS extends WSRequestController<Follow> {

    public GetShareTrackWS(Context context) {
        super(context);
        setEndpoint(AppConfig.Endpoints.OTT_API);
        setPath("OTT_API/shareTrack.php");
    }

    public void load(String memberId, String receiverIds, String trackId, String trackName,
                     String msg, String accessToken, Response.Listener<Follow> listener,
                     Response.ErrorListener errorListener, String tag) {

        addHeader("access_token", accessToken);
        // receiverIDs is forwarded as one string, just as the caller built it, while memberID is a
        // single sender ID.
        addParamField("memberID", memberId);
        addParamField("receiverIDs", receiverIds);
        addParamField("trackID", trackId);
        addParamField("trackName", trackName);
        addParamField("msg", msg);

        request = new RestfulClient<Follow>();
        request.addRequest(Request.Method.GET, getUrl(), getExtraHeaders(), null,
                Follow.class, listener, errorListener, tag, false);
    }

    @Override
    public void cancelRequest() {

    }
}
