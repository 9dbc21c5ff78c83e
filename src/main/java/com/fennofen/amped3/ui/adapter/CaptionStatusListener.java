package com.fennofen.amped3.ui.adapter;

import com.fennofen.amped3.network.model.json.musicdiary.MusicDiary;

/**
 * Callback for a click on a diary's caption status.
 */
public interface CaptionStatusListener {
    /**
     * Called when the caption status of a diary is clicked.
     */
    void onClickCaptionStatus(MusicDiary diary, int position);
}
