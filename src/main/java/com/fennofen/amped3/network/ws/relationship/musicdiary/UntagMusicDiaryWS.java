/*
 * Removes a tagged member from a music diary with a DELETE on OTT_REST. untagMusicDiary sets the
 * token header and fills the {diary_id} and {member_id} placeholders of the tagged_members path.
 * It sends a bodyless request with Void as the response type through a new RestfulClient.
 */
package com.fennofen.amped3.network.ws.relationship.musicdiary;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.fennofen.amped3.AppConfig;
import com.fennofen.amped3.network.RestfulClient;
import com.fennofen.amped3.network.ws.WSRequestController;

public class UntagMusicDiaryWS extends WSRequestController<Void> {
    public UntagMusicDiaryWS(Context context) {
        super(context);
        setEndpoint(AppConfig.Endpoints.OTT_REST);
        setPath("music_diary/resources/diaries/{diary_id}/tagged_members/{member_id}");
    }

    public void untagMusicDiary(String diaryId, String memberId,
                                String accessToken, Response.Listener<Void> listener,
                                Response.ErrorListener errorListener, String tag) {
        addHeader("access_token", accessToken);

        // Both IDs are required, since the path addresses one entry under the diary's
        // tagged_members rather than the diary itself.
        replacePathParam("{diary_id}", diaryId);
        replacePathParam("{member_id}", memberId);

        request = new RestfulClient<>();
        request.addRequest(Request.Method.DELETE, getUrl(), getExtraHeaders(), null,
                Void.class, listener, errorListener, tag, false);
    }

    @Override
    public void cancelRequest() {

    }
}
