/*
 * Click handler that asks the owning MusicDiaryAdapter to show position details for the diary and
 * row position captured when the row was bound.
 */
package com.fennofen.amped3.ui.adapter;

import android.view.View;

import com.fennofen.amped3.network.model.json.musicdiary.MusicDiary;

class DiaryPositionClickListener implements View.OnClickListener {
    final MusicDiaryAdapter owner;
    final MusicDiary diary;
    final int position;
    // *** End Properties ***

    DiaryPositionClickListener(MusicDiaryAdapter owner, MusicDiary diary, int position) {
        this.owner = owner;
        this.diary = diary;
        this.position = position;
    }

    // *** Public methods ***
    @Override
    public void onClick(View v) {
        owner.showPositionDetails(diary, position);
    }
    // *** End Public methods ***
}
