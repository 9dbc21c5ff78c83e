/*
 * Changes a music diary's caption and track with a PUT to diaries/{diary_id} on OTT_REST.
 * updateMusicDiary adds the token header, fills {diary_id} and builds a MusicDiaryUpdateObject
 * from the two strings. It sends that object as the body, and the same class is used as the
 * response type.
 */
package com.fennofen.amped3.network.ws.relationship.musicdiary;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.fennofen.amped3.AppConfig;
import com.fennofen.amped3.network.RestfulClient;
import com.fennofen.amped3.network.model.json.musicdiary.MusicDiaryUpdateObject;
import com.fennofen.amped3.network.ws.WSRequestController;

public class UpdateMusicDiaryWS extends WSRequestController<MusicDiaryUpdateObject> {
    public UpdateMusicDiaryWS(Context context) {
        super(context);
        setEndpoint(AppConfig.Endpoints.OTT_REST);
        setPath("music_diary/resources/diaries/{diary_id}");
    }

    public void updateMusicDiary(String diaryId, String caption, String track, String accessToken,
                                       Response.Listener<MusicDiaryUpdateObject> listener,
                                       Response.ErrorListener errorListener, String tag) {
        addHeader("access_token", accessToken);

        replacePathParam("{diary_id}", diaryId);

        // Both setters run on every call with whatever the caller passed, null included; no value
        // is checked or filled in here.
        MusicDiaryUpdateObject updateObject = new MusicDiaryUpdateObject();
        updateObject.setCaption(caption);
        updateObject.setTrack(track);

        request = new RestfulClient<>();
        request.addRequest(Request.Method.PUT, getUrl(), getExtraHeaders(), updateObject,
                MusicDiaryUpdateObject.class, listener, errorListener, tag, false);
    }

    @Override
    public void cancelRequest() {

    }
}
