/*
 * Posts a new comment to the comment_server service under a path that names the commented item's
 * type and ID. addMusicDiaryComment adds the token header and fills {id} and {type}. It sends the
 * supplied MusicDiaryComment as the POST body and names MusicDiaryComment as the response type for
 * the listener.
 */
package com.fennofen.amped3.network.ws.relationship.musicdiary;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.fennofen.amped3.AppConfig;
import com.fennofen.amped3.network.RestfulClient;
import com.fennofen.amped3.network.model.json.musicdiary.MusicDiaryComment;
import com.fennofen.amped3.network.ws.WSRequestController;

public class AddMusicDiaryCommentWS extends WSRequestController<MusicDiaryComment> {
    public AddMusicDiaryCommentWS(Context context) {
        super(context);
        setEndpoint(AppConfig.Endpoints.OTT_REST);
        setPath("comment_server/resources/comments/types/{type}/ids/{id}");
    }

    public void addMusicDiaryComment(String id, String type, MusicDiaryComment musicDiaryComment,
                                     String accessToken, Response.Listener<MusicDiaryComment> listener,
                                     Response.ErrorListener errorListener, String tag) {
        addHeader("access_token", accessToken);

        // Both placeholders are filled before getUrl() is read below; for example, id "7" and type
        // "diary" go into {id} and {type}.
        replacePathParam("{id}", id);
        replacePathParam("{type}", type);

        request = new RestfulClient<>();
        request.addRequest(Request.Method.POST, getUrl(), getExtraHeaders(),
                musicDiaryComment, MusicDiaryComment.class, listener, errorListener, tag, false);
    }

    @Override
    public void cancelRequest() {

    }
}
