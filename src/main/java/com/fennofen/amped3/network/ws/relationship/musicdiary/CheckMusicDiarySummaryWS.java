/*
 * Fetches the caller's music diary summary from the OTT_REST music_diary service.
 * checkMusicSummary takes no identifier. It attaches only the access token header and sends a GET
 * with a null body to the fixed summary path, parsing the reply as MusicDiarySummary.
 */
package com.fennofen.amped3.network.ws.relationship.musicdiary;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.fennofen.amped3.AppConfig;
import com.fennofen.amped3.network.RestfulClient;
import com.fennofen.amped3.network.model.json.musicdiary.MusicDiarySummary;
import com.fennofen.amped3.network.ws.WSRequestController;

public class CheckMusicDiarySummaryWS extends WSRequestController<MusicDiarySummary> {
    public CheckMusicDiarySummaryWS(Context context) {
        super(context);
        setEndpoint(AppConfig.Endpoints.OTT_REST);
        setPath("music_diary/resources/diaries/summary/");
    }

    public void checkMusicSummary(String accessToken,
                                  Response.Listener<MusicDiarySummary> listener,
                                  Response.ErrorListener errorListener, String tag) {
        // With no member ID in the path or fields, the access token header is the only per-user
        // input this request carries.
        addHeader("access_token", accessToken);

        request = new RestfulClient<>();
        request.addRequest(Request.Method.GET, getUrl(), getExtraHeaders(), null,
                MusicDiarySummary.class, listener, errorListener, tag, false);

    }

    @Override
    public void cancelRequest() {

    }
}
