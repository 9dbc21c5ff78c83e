package com.fennofen.amped3.ui.adapter;

import com.android.volley.Response;
import com.fennofen.amped3.network.model.json.musicdiary.MusicDiaryComment;

/**
 * On success, clears the adapter's comment content for the comment id and row position captured at
 * construction.
 */
class CommentResponseListener implements Response.Listener {
    final BaseMusicDiaryAdapter adapter;
    final String commentId;
    final int position;

    CommentResponseListener(BaseMusicDiaryAdapter adapter, String commentId, int position) {
        this.adapter = adapter;
        this.commentId = commentId;
        this.position = position;
    }

    @Override
    public void onResponse(Object response) {
        // The cast lets a null response through, but a non-null response of another type throws
        // ClassCastException before the adapter is touched.
        handleComment((MusicDiaryComment) response);

    }

    public void handleComment(MusicDiaryComment response) {
        adapter.clearCommentContent(commentId, position);
    }
}
