/*
 * Subscribes a member to a playlist with a POST to the OTT_API subscribe script, carrying the
 * token header, memberID and playlistID. The URL is logged under the iFollow tag before the
 * Void-typed request is built.
 */
package com.fennofen.amped3.network.ws.relationship;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.fennofen.amped3.AppConfig;
import com.fennofen.amped3.network.RestfulClient;
import com.fennofen.amped3.network.ws.WSRequestController;

public class FollowPlaylistWS extends WSRequestController<Void>{
    public FollowPlaylistWS(Context context) {
        super(context);
        setEndpoint(AppConfig.Endpoints.OTT_API);
        setPath("OTT_API/subscribePlaylist.php");
    }

    @Override
    public void cancelRequest() {

    }

    public void followPlaylist(String memberID, String playlistID, String accessToken,
                               Response.Listener<Void> listener, Response.ErrorListener errorListener, String tag) {

        addHeader("access_token", accessToken);
        // The two ids are the whole request content, besides the token header.
        addParamField("memberID", memberID)
                .addParamField("playlistID", playlistID);

        // The URL is logged after both fields are added, so the log matches the address passed to
        // addRequest.
        Log.d("iFollow", "follow getUrl(): " + getUrl());

        request = new RestfulClient<>();
        request.addRequest(Request.Method.POST,
                getUrl(),
                getExtraHeaders(),
                null,
                Void.class,
                listener,
                errorListener,
                tag,
                false);
    }
}
