package com.fennofen.amped3.ui.adapter;

import com.fennofen.amped3.network.model.json.musicdiary.MusicDiary;

/**
 * Callback for the Twitter button of a diary.
 */
public interface TwitterShareListener {
    /**
     * Called when the Twitter button of a diary is clicked.
     */
    void onClickTwitter(MusicDiary diary);
}
