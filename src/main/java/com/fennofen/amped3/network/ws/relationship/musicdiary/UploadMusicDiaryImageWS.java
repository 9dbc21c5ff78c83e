/*
 * Uploads an image for a music diary by POSTing to diaries/{diary_id}/images/ on OTT_REST.
 * uploadMusicDiaryImage sets the token header and fills {diary_id}. It hands the File itself to
 * addRequest as the body argument, with Object as the response type.
 */
package com.fennofen.amped3.network.ws.relationship.musicdiary;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.fennofen.amped3.AppConfig;
import com.fennofen.amped3.network.RestfulClient;
import com.fennofen.amped3.network.ws.WSRequestController;

import java.io.File;

public class UploadMusicDiaryImageWS extends WSRequestController<Object> {
    public UploadMusicDiaryImageWS(Context context) {
        super(context);
        setEndpoint(AppConfig.Endpoints.OTT_REST);
        setPath("music_diary/resources/diaries/{diary_id}/images/");
    }

    public void uploadMusicDiaryImage(String diaryId, File image, String accessToken,
                                      Response.Listener<Object> listener,
                                      Response.ErrorListener errorListener, String tag) {
        addHeader("access_token", accessToken);

        replacePathParam("{diary_id}", diaryId);

        request = new RestfulClient<>();
        // The File is passed as is and is not opened here, so its existence and size are not
        // checked before the request is built.
        request.addRequest(Request.Method.POST, getUrl(), getExtraHeaders(), image,
                Object.class, listener, errorListener, tag, false);
    }

    @Override
    public void cancelRequest() {

    }
}
