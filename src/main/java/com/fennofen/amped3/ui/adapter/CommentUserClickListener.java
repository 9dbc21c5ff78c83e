package com.fennofen.amped3.ui.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.fennofen.amped3.network.model.json.musicdiary.MusicDiaryComment;
import com.fennofen.amped3.ui.activity.UserProfileActivity;

/**
 * Opens UserProfileActivity for a comment's author, building and starting the intent from the
 * adapter's context2.
 */
class CommentUserClickListener implements View.OnClickListener {
    final BaseMusicDiaryAdapter adapter;
    final MusicDiaryComment comment;
    final String imagePath;

    CommentUserClickListener(BaseMusicDiaryAdapter adapter, MusicDiaryComment comment, String imagePath) {
        this.adapter = adapter;
        this.comment = comment;
        this.imagePath = imagePath;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(adapter.context2, UserProfileActivity.class);
        // The member is read at click time, so the comment must have a non-null member by then; id
        // and name go out as BC_ID and BC_TITLE.
        i.putExtra("BC_ID", comment.getMember().getId());
        i.putExtra("BC_TITLE", comment.getMember().getName());
        // The image path is added as BC_IMG_PATH only when it is neither null nor empty.
        if (!TextUtils.isEmpty(imagePath)) {
            i.putExtra("BC_IMG_PATH", imagePath);
        }
        adapter.context2.startActivity(i);
    }
}
