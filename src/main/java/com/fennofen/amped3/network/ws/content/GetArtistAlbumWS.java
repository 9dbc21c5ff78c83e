/*
 * Fetches a page of albums for one artist from the CONTENT endpoint as a GDAlbumArray.
 * getArtistAlbums adds the token header and the artistID, itemType, offset, length, liteVersion
 * and languageType fields, then sends a GET through a new RestfulClient that reports to the
 * listeners.
 */
package com.fennofen.amped3.network.ws.content;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.fennofen.amped3.AppConfig;
import com.fennofen.amped3.network.RestfulClient;
import com.fennofen.amped3.network.model.json.GDAlbumArray;
import com.fennofen.amped3.network.ws.WSRequestController;

public class GetArtistAlbumWS extends WSRequestController<GDAlbumArray> {

    public GetArtistAlbumWS(Context context) {
        super(context);
        setEndpoint(AppConfig.Endpoints.CONTENT);
        setPath("content_category/webresources/artists/albums/");
    }

    public void getArtistAlbums(String artistId, String itemType, String offset, int length, String languageType, String accessToken, Response.Listener<GDAlbumArray>
                                listener, Response.ErrorListener errorListener, String tag) {
        addHeader("access_token", accessToken);
        // Each String argument goes through String.valueOf, so a null artistId, itemType or offset
        // is sent as the text "null"; length 25 becomes "25"; liteVersion is fixed to "N".
        addParamField("artistID", String.valueOf(artistId)).addParamField("itemType", String.valueOf(itemType)).
                addParamField("offset", String.valueOf(offset)).addParamField("length", String.valueOf(length))
                .addParamField("liteVersion", "N").addParamField("languageType", languageType);

        request = new RestfulClient<GDAlbumArray>();
        // The URL and headers are read after the fields are added so that they carry them; the
        // body is null.
        request.addRequest(Request.Method.GET, getUrl(), getExtraHeaders(), null, GDAlbumArray.class, listener, errorListener, tag, false);
    }

    @Override
    public void cancelRequest() {
    }
}
