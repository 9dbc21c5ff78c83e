package com.fennofen.amped3.ui.adapter;

import com.fennofen.amped3.network.model.json.musicdiary.MusicDiaryComment;

/**
 * Callback for editing a diary comment.
 */
public interface CommentEditListener {
    /**
     * Called when the edit control of a diary comment is clicked.
     */
    void onClickCommentEdit(MusicDiaryComment comment, int position);
}
