/*
 * Requests a page of one member's playlists with a GET on the OTT_API endpoint, parsed into a
 * GDPlaylistArray. getMemberPlaylist sets the token header and four fields, then builds the
 * request from getUrl() and the header map.
 */
package com.fennofen.amped3.network.ws.playlist;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.fennofen.amped3.AppConfig;
import com.fennofen.amped3.network.RestfulClient;
import com.fennofen.amped3.network.model.json.GDPlaylistArray;
import com.fennofen.amped3.network.ws.WSRequestController;

public class GetMemberPlaylistWS extends WSRequestController<GDPlaylistArray>{
    public GetMemberPlaylistWS(Context context) {
        super(context);
        setEndpoint(AppConfig.Endpoints.OTT_API);
        setPath("OTT_API/getMemberPlaylists.php");
    }

    @Override
    public void cancelRequest() {

    }

    public void getMemberPlaylist(String memberID, int length, String startKey, boolean sharedOnly, String accessToken,
                                  Response.Listener<GDPlaylistArray> listener, Response.ErrorListener errorListener, String tag) {
        addHeader("access_token", accessToken);
        // The int length becomes text, so 10 is sent as "10".
        addParamField("memberID", memberID)
                .addParamField("length", String.valueOf(length))
                .addParamField("startKey", startKey)
                .addParamField("sharedOnly", sharedOnly ? "true" : "false");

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
