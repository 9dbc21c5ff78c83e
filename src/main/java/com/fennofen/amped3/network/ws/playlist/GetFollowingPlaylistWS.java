/*
 * Fetches one page of the playlists a member subscribes to, using a GET on the OTT_API endpoint,
 * and parses the reply into a GDPlaylistArray for the listener. getFollowingPlaylist adds the
 * token header and three fields. It then logs the assembled URL under the iFollow tag and queues a
 * request built from getUrl().
 */
package com.fennofen.amped3.network.ws.playlist;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.fennofen.amped3.AppConfig;
import com.fennofen.amped3.network.RestfulClient;
import com.fennofen.amped3.network.model.json.GDPlaylistArray;
import com.fennofen.amped3.network.ws.WSRequestController;

public class GetFollowingPlaylistWS extends WSRequestController<GDPlaylistArray>{
    public GetFollowingPlaylistWS(Context context) {
        super(context);
        setEndpoint(AppConfig.Endpoints.OTT_API);
        setPath("OTT_API/getMemberSubscribedPlaylists.php");
    }

    @Override
    public void cancelRequest() {

    }

    public void getFollowingPlaylist(String memberID, int length, String startKey, String accessToken,
                                    Response.Listener<GDPlaylistArray> listener, Response.ErrorListener errorListener, String tag) {
        addHeader("access_token", accessToken);
        addParamField("memberID", memberID)
                .addParamField("length", String.valueOf(length))
                .addParamField("startKey", startKey);

        // The URL is logged only after every field has been added, so it shows the address that
        // the request below uses.
        Log.d("iFollow", "check return follow_detail getUrl(): " + getUrl());

        Log.d("iFollow", "check return follow_Detail getUrl(): " + getUrl());
        request = new RestfulClient<>();
        request.addRequest(Request.Method.GET,
                getUrl(),
                getExtraHeaders(),
                null,
                GDPlaylistArray.class,
                listener,
                errorListener,
                tag,
                false);
    }
}
