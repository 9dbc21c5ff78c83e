/*
 * Loads a single playlist by its id with a GET on the OTT_API endpoint and hands the reply, parsed
 * as a GDPlaylist, to the listener. getPlaylistById adds the token header and the playlistID field
 * before building the request from getUrl().
 */
package com.fennofen.amped3.network.ws.playlist;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.fennofen.amped3.AppConfig;
import com.fennofen.amped3.network.RestfulClient;
import com.fennofen.amped3.network.model.json.GDPlaylist;
import com.fennofen.amped3.network.ws.WSRequestController;

public class GetPlaylistWS extends WSRequestController<GDPlaylist>{

    public GetPlaylistWS(Context context) {
        super(context);
        setEndpoint(AppConfig.Endpoints.OTT_API);
        setPath("OTT_API/getPlaylist.php");
    }

    @Override
    public void cancelRequest() {

    }

    public void getPlaylistById(String playlistID, String accessToken,
                                    Response.Listener<GDPlaylist> listener, Response.ErrorListener errorListener, String tag) {
        addHeader("access_token", accessToken);
        // playlistID is the only field, and it is forwarded unchanged.
        addParamField("playlistID", playlistID);

        request = new RestfulClient<>();
        request.addRequest(Request.Method.GET,
                getUrl(),
                getExtraHeaders(),
                null,
                GDPlaylist.class,
                listener,
                errorListener,
                tag,
                false);
    }
}
