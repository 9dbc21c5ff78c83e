/*
 * Sends a POST to the OTT_API playlist-update script with the token header and eleven fields, and
 * expects a Void reply. updatePlaylist collects the fields and then builds the request from
 * getUrl() and getExtraHeaders(). It is the counterpart of CreatePlaylistWS.
 */
package com.fennofen.amped3.network.ws.playlist;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.fennofen.amped3.AppConfig;
import com.fennofen.amped3.network.RestfulClient;
import com.fennofen.amped3.network.ws.WSRequestController;

public class UpdatePlaylistWS extends WSRequestController<Void>{
    public UpdatePlaylistWS(Context context) {
        super(context);
        setEndpoint(AppConfig.Endpoints.OTT_API);
        setPath("OTT_API/updatePlaylist.php");
    }

    @Override
    public void cancelRequest() {

    }

    public void updatePlaylist(String name, String items, String playlistID, String shared, String summary,
                                String tags, String genres, String rating, String coverArtType, String coverArtURL, String backgroundURL, String accessToken,
                                Response.Listener<Void> listener, Response.ErrorListener errorListener, String tag) {

        addHeader("access_token", accessToken);
        // Unlike creation, the playlist is identified by playlistID instead of memberID, and
        // rating and coverArtType are also sent. Every value is forwarded as the caller's string.
        addParamField("name", name)
                .addParamField("items", items)
                .addParamField("playlistID", playlistID)
                .addParamField("shared", shared)
                .addParamField("summary", summary)
                .addParamField("tags", tags)
                .addParamField("genres", genres)
                .addParamField("rating", rating)
                .addParamField("coverArtType", coverArtType)
                .addParamField("coverArtURL", coverArtURL)
                .addParamField("backgroundURL", backgroundURL);

        request = new RestfulClient<>();
        // Void as the response type means the success listener receives only null, so it signals
        // that the update completed and carries no data.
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
