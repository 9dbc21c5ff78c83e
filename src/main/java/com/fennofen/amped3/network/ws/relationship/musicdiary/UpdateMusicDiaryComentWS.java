/*
 * Edits a comment's text on comment_server with a PUT to comments/{id}. updateMusicDiaryComent
 * adds the token header, fills {id} and wraps the new text in a fresh MusicDiaryComment. It sends
 * that object as the body and names MusicDiaryComment as the response type.
 */
package com.fennofen.amped3.network.ws.relationship.musicdiary;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.fennofen.amped3.AppConfig;
import com.fennofen.amped3.network.RestfulClient;
import com.fennofen.amped3.network.model.json.musicdiary.MusicDiaryComment;
import com.fennofen.amped3.network.ws.WSRequestController;

public class UpdateMusicDiaryComentWS extends WSRequestController<MusicDiaryComment> {
    public UpdateMusicDiaryComentWS(Context context) {
        super(context);
        setEndpoint(AppConfig.Endpoints.OTT_REST);
        setPath("comment_server/resources/comments/{id}");
    }

    public void updateMusicDiaryComent(String id, String content,String accessToken,
                                       Response.Listener<MusicDiaryComment> listener,
                                       Response.ErrorListener errorListener, String tag) {
        addHeader("access_token", accessToken);

        replacePathParam("{id}", id);

        // The body object is built here from the content string alone and this code sets no other
        // property on it, so callers pass text rather than a comment object.
        MusicDiaryComment musicDiaryCommentObject = new MusicDiaryComment();
        musicDiaryCommentObject.setContent(content);

        request = new RestfulClient<>();
        request.addRequest(Request.Method.PUT, getUrl(), getExtraHeaders(), musicDiaryCommentObject,
                MusicDiaryComment.class, listener, errorListener, tag, false);
    }

    @Override
    public void cancelRequest() {

    }
}
