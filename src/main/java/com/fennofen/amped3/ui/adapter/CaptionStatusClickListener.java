/*
 * Click handler that passes the diary and row position captured at bind time to the owning
 * MusicDiaryAdapter's moreListener.onClickCaptionStatus.
 */
package com.fennofen.amped3.ui.adapter;

import android.view.View;

import com.fennofen.amped3.network.model.json.musicdiary.MusicDiary;

class CaptionStatusClickListener implements View.OnClickListener {
    final MusicDiaryAdapter owner;
    final MusicDiary diary;
    final int position;
    // *** End Properties ***

    CaptionStatusClickListener(MusicDiaryAdapter owner, MusicDiary diary, int position) {
        this.owner = owner;
        this.diary = diary;
        this.position = position;
    }

    // *** Public methods ***
    @Override
    public void onClick(View v) {
        // moreListener is read from the adapter at click time, not at construction, so it must be
        // set before the user can tap.
        owner.moreListener.onClickCaptionStatus(diary, position);
    }
    // *** End Public methods ***
}
