/*
 * Unsubscribes a member from a playlist via unsubscribePlaylist.php on OTT_API. unfollowPlaylist
 * sets the access token header plus the memberID and playlistID fields. It then issues a POST with
 * no body through a new RestfulClient whose response type is Void.
 */
package com.fennofen.amped3.network.ws.relationship;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.fennofen.amped3.AppConfig;
import com.fennofen.amped3.network.RestfulClient;
import com.fennofen.amped3.network.ws.WSRequestController;

public class UnfollowPlaylistWS extends WSRequestController<Void> {
    public UnfollowPlaylistWS(Context context) {
        super(context);

        setEndpoint(AppConfig.Endpoints.OTT_API);
        setPath("OTT_API/unsubscribePlaylist.php");
    }

    public void unfollowPlaylist(String memberId, String playlistId, String accessToken,
                                 Response.Listener<Void> listener, Response.ErrorListener errorListener,
                                 String tag) {

        addHeader("access_token", accessToken);
        addParamField("memberID", memberId).addParamField("playlistID", playlistId);

        // request is replaced with a new client on every call, so only the latest call's client
        // stays referenced by this controller.
        request = new RestfulClient<Void>();
        request.addRequest(Request.Method.POST, getUrl(), getExtraHeaders(), null,
                Void.class, listener, errorListener, tag, false);
    }


    @Override
    public void cancelRequest() {

    }
}
