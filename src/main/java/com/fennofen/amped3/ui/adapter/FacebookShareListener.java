package com.fennofen.amped3.ui.adapter;

import com.fennofen.amped3.network.model.json.musicdiary.MusicDiary;

/**
 * Callback for the Facebook button of a diary.
 */
public interface FacebookShareListener {
    /**
     * Called when the Facebook button of a diary is clicked.
     */
    void onClickFacebook(MusicDiary diary);
}
