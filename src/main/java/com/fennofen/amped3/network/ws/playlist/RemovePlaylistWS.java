/*
 * Asks the OTT_API playlist-removal script to delete a playlist, using a POST that carries the
 * token header and the playlistID field. The reply is typed as Void, so the success listener only
 * reports completion.
 */
package com.fennofen.amped3.network.ws.playlist;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.fennofen.amped3.AppConfig;
import com.fennofen.amped3.network.RestfulClient;
import com.fennofen.amped3.network.ws.WSRequestController;

public class RemovePlaylistWS extends WSRequestController<Void>{
    public RemovePlaylistWS(Context context) {
        super(context);
        setEndpoint(AppConfig.Endpoints.OTT_API);
        setPath("OTT_API/removePlaylist.php");
    }

    @Override
    public void cancelRequest() {

    }

    public void removePlaylist(String playlistID, String accessToken,
                               Response.Listener<Void> listener, Response.ErrorListener errorListener, String tag) {
        addHeader("access_token", accessToken);
        addParamField("playlistID", playlistID);

        request = new RestfulClient<>();
        // With Void as the type, the success listener can only receive null. Success is therefore
        // told apart from failure by which of the two listeners fires.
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
