/*
 * Sends a POST to the playlist-creation script on the OTT_API endpoint and hands the reply, parsed
 * as a GDPlaylist, to the caller's listener. The constructor fixes the endpoint and path.
 * createPlaylist then attaches the access token header and nine named fields, and builds a
 * RestfulClient request from the resulting getUrl() and getExtraHeaders().
 */
package com.fennofen.amped3.network.ws.playlist;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.fennofen.amped3.AppConfig;
import com.fennofen.amped3.network.RestfulClient;
import com.fennofen.amped3.network.model.json.GDPlaylist;
import com.fennofen.amped3.network.ws.WSRequestController;

public class CreatePlaylistWS extends WSRequestController<GDPlaylist>{

    public CreatePlaylistWS(Context context) {
        super(context);
        setEndpoint(AppConfig.Endpoints.OTT_API);
        setPath("OTT_API/createPlaylist.php");
    }

    @Override
    public void cancelRequest() {

    }

    public void createPlaylist(String name, String items, String memberID, String shared, String summary,
                               String tags, String genres, String coverArtURL, String backgroundURL, String accessToken,
                               Response.Listener<GDPlaylist> listener, Response.ErrorListener errorListener, String tag) {

        // The token is added before getExtraHeaders() is read in the request arguments below, so
        // it is part of the headers that are sent.
        addHeader("access_token", accessToken);
        // Every value is forwarded as the caller's string, with no formatting or checks here.
        addParamField("name", name)
                .addParamField("items", items)
                .addParamField("memberID", memberID)
                .addParamField("shared", shared)
                .addParamField("summary", summary)
                .addParamField("tags", tags)
                .addParamField("genres", genres)
                .addParamField("coverArtURL", coverArtURL)
                .addParamField("backgroundURL", backgroundURL);

        // A new RestfulClient is assigned to the inherited request field on each call, replacing
        // any earlier reference.
        request = new RestfulClient<>();
        request.addRequest(Request.Method.POST,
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
