/*
 * Fetches a single music diary by ID from OTT_REST. The method named getMusicDiaryList fills the
 * {diary_id} placeholder and adds the token header. It sends a bodyless GET whose reply is parsed
 * as one MusicDiary rather than a list.
 */
package com.fennofen.amped3.network.ws.relationship.musicdiary;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.fennofen.amped3.AppConfig;
import com.fennofen.amped3.network.RestfulClient;
import com.fennofen.amped3.network.model.json.musicdiary.MusicDiary;
import com.fennofen.amped3.network.ws.WSRequestController;

public class GetSingleMusicDiaryWS extends WSRequestController<MusicDiary> {
    public GetSingleMusicDiaryWS(Context context) {
        super(context);
        setEndpoint(AppConfig.Endpoints.OTT_REST);
        setPath("music_diary/resources/diaries/{diary_id}");
    }

    public void getMusicDiaryList(String diaryId,
                                  String accessToken, Response.Listener<MusicDiary> listener,
                                  Response.ErrorListener errorListener, String tag) {
        addHeader("access_token", accessToken);

        // For example, diaryId "15" goes into {diary_id}; the ID is the only request-specific
        // input besides the token.
        replacePathParam("{diary_id}", diaryId);

        request = new RestfulClient<>();
        request.addRequest(Request.Method.GET, getUrl(), getExtraHeaders(), null,
                MusicDiary.class, listener, errorListener, tag, false);
    }

    @Override
    public void cancelRequest() {

    }
}
