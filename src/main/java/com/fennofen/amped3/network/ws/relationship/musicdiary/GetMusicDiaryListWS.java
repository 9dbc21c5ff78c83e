/*
 * Loads music diaries page by page from the diaries collection on OTT_REST, with no member ID in
 * the path. getMusicDiaryList sets the access token header and adds next_key only when one is
 * given. It sends a bodyless GET whose reply is parsed as MusicDiaries.
 */
package com.fennofen.amped3.network.ws.relationship.musicdiary;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.fennofen.amped3.AppConfig;
import com.fennofen.amped3.network.RestfulClient;
import com.fennofen.amped3.network.model.json.musicdiary.MusicDiaries;
import com.fennofen.amped3.network.ws.WSRequestController;

public class GetMusicDiaryListWS extends WSRequestController<MusicDiaries> {
    public GetMusicDiaryListWS(Context context) {
        super(context);
        setEndpoint(AppConfig.Endpoints.OTT_REST);
        setPath("music_diary/resources/diaries/");
    }

    public void getMusicDiaryList(String nextKey,
                                  String accessToken, Response.Listener<MusicDiaries> listener,
                                  Response.ErrorListener errorListener, String tag) {
        addHeader("access_token", accessToken);

        // A null or empty nextKey skips the field entirely rather than sending an empty value.
        if(!TextUtils.isEmpty(nextKey))
            addParamField("next_key", nextKey);

        request = new RestfulClient<>();
        request.addRequest(Request.Method.GET, getUrl(), getExtraHeaders(), null,
                MusicDiaries.class, listener, errorListener, tag, false);
    }

    @Override
    public void cancelRequest() {

    }
}
