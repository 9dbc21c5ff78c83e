/*
 * Creates a music diary by posting a MusicDiaryCreateObject to the diaries collection on OTT_REST.
 * createMusicDiary adds the token header and hands the object to a new RestfulClient as the POST
 * body. The response is typed as plain Object, so the listener gets whatever RestfulClient
 * produces for that class.
 */
package com.fennofen.amped3.network.ws.relationship.musicdiary;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.fennofen.amped3.AppConfig;
import com.fennofen.amped3.network.RestfulClient;
import com.fennofen.amped3.network.model.json.musicdiary.MusicDiaryCreateObject;
import com.fennofen.amped3.network.ws.WSRequestController;

public class CreateMusicDiaryWS extends WSRequestController<Object> {
    public CreateMusicDiaryWS(Context context) {
        super(context);
        setEndpoint(AppConfig.Endpoints.OTT_REST);
        setPath("music_diary/resources/diaries/");
    }

    public void createMusicDiary(MusicDiaryCreateObject musicDiaryCreateObject,
                                 String accessToken, Response.Listener<Object> listener,
                                 Response.ErrorListener errorListener, String tag) {
        // No placeholders or fields are set; the body object is the only content besides the token
        // header.
        addHeader("access_token", accessToken);

        request = new RestfulClient<>();
        request.addRequest(Request.Method.POST, getUrl(), getExtraHeaders(), musicDiaryCreateObject,
                Object.class, listener, errorListener, tag, false);
    }

    @Override
    public void cancelRequest() {

    }
}
