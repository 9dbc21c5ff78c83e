/*
 * Acts on the item picked in a diary entry's options dialog, using the adapter, entry and row
 * position captured when the dialog was built. Items 0 and 2 pass the entry to the adapter's
 * listeners when they are set, and item 1 shares it. Item 3 either deletes or untags the entry
 * through the adapter, then drops its row and refreshes the list.
 */
package com.fennofen.amped3.ui.adapter;

import android.content.DialogInterface;

import com.fennofen.amped3.network.model.json.musicdiary.MusicDiary;
import com.fennofen.amped3.session.MemberHelper;

/**
 * Handles the choice made in the options dialog of a music diary entry.
 */
class DiaryOptionsListener implements android.content.DialogInterface.OnClickListener {
    final BaseMusicDiaryAdapter adapter;

    /**
     * Index of the entry's row at the time the dialog was built; case 3 removes this same slot
     * from every row list.
     */
    final int position;
    final MusicDiary diary;

    DiaryOptionsListener(BaseMusicDiaryAdapter adapter, MusicDiary vo, int position) {
        {
            this.adapter = adapter;
        }

        this.diary = vo;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the index of the chosen dialog item; a value outside 0 to 3 does nothing and
        // leaves the dialog open.
        switch (which) {
            case 0:
                if(adapter.replyListener != null)
                    adapter.replyListener.onClickFacebook(diary);
                dialog.dismiss();
                break;
            case 1:
                adapter.shareDiary(diary);
                dialog.dismiss();
                break;
            case 2:
                if(adapter.likeListener != null)
                    adapter.likeListener.onClickTwitter(diary);
                dialog.dismiss();
                break;
            case 3:
                // own entries are deleted, entries of others are untagged
                if (diary.getMember().getId().equalsIgnoreCase(MemberHelper.getPlanType()))
                {
                    adapter.deleteDiary(diary.getId());
                    // Both branches remove the same index from commentsList, expandedFlags and
                    // getItems(), so the three lists stay aligned row for row.
                    adapter.commentsList.remove(position);
                    adapter.expandedFlags.remove(position);
                    adapter.getItems().remove(position);
                }
                else
                {
                    adapter.untagDiary(diary.getId());
                    adapter.commentsList.remove(position);
                    adapter.expandedFlags.remove(position);
                    adapter.getItems().remove(position);
                }

                // Refreshing after all three removals means the list redraws from consistent data.
                adapter.notifyDataSetChanged();
                dialog.dismiss();


                // When the last row is gone, for example one entry left before the removal leaving
                // a size of 0, editListener.onClickEmpty() is called.
                if(adapter.getItems().size() == 0){
                    adapter.editListener.onClickEmpty();
                }
                break;
        }
    }
}
