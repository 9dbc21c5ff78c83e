package com.fennofen.amped3.ui.adapter;

import com.fennofen.amped3.network.model.json.musicdiary.MusicDiary;

/**
 * Callback for leaving a comment on a diary.
 */
public interface LeaveCommentListener {
    /**
     * Called when the leave-comment control of a diary is clicked.
     */
    void onClickLeaveComment(MusicDiary diary, int position);
}
