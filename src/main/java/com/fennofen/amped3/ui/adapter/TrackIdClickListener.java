/*
 * Click handler that asks the owning MusicDiaryAdapter for item info using the id of the track in
 * the diary captured at bind time.
 */
package com.fennofen.amped3.ui.adapter;

import android.view.View;

import com.fennofen.amped3.network.model.json.musicdiary.MusicDiary;

class TrackIdClickListener implements View.OnClickListener {
    final MusicDiaryAdapter owner;
    final MusicDiary diary;
    // *** End Properties ***

    TrackIdClickListener(MusicDiaryAdapter owner, MusicDiary diary) {
        this.owner = owner;
        this.diary = diary;
    }

    // *** Public methods ***
    @Override
    public void onClick(View v) {
        // The track is read at click time, so diary.getTrack() must be non-null when the user
        // taps.
        owner.requestItemInfo(diary.getTrack().getId());
    }
    // *** End Public methods ***
}
