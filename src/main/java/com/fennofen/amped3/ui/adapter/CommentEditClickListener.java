package com.fennofen.amped3.ui.adapter;

import android.view.View;

import com.fennofen.amped3.network.model.json.musicdiary.MusicDiaryComment;

/**
 * Forwards a click on a comment's edit control to the adapter's shareListener, passing the comment
 * and row position captured at construction. The listener is read at click time, so one set later
 * is used, and nothing happens while it is null.
 */
class CommentEditClickListener implements View.OnClickListener {
    final BaseMusicDiaryAdapter adapter;
    final MusicDiaryComment comment;
    final int position;

    CommentEditClickListener(BaseMusicDiaryAdapter adapter, MusicDiaryComment comment, int position) {
        this.adapter = adapter;
        this.comment = comment;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.shareListener != null) {
            adapter.shareListener.onClickCommentEdit(comment, position);
        }
    }
}
