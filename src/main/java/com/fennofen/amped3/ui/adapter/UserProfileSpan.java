package com.fennofen.amped3.ui.adapter;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.fennofen.amped3.ui.activity.UserProfileActivity;

/**
 * Clickable span for a user's name in text; a click opens UserProfileActivity with the id and
 * name, and adds the image path only when it is non-empty. It draws without an underline, in the
 * adapter's theme colour and in bold.
 */
class UserProfileSpan extends ClickableSpan {
    final BaseMusicDiaryAdapter adapter;
    final String userId;
    final String userName;
    final String imagePath;

    UserProfileSpan(BaseMusicDiaryAdapter adapter, String userId, String userName, String imagePath) {
        this.adapter = adapter;
        this.userId = userId;
        this.userName = userName;
        this.imagePath = imagePath;
    }

    @Override
    public void onClick(View widget) {
        Intent i = new Intent(adapter.context2, UserProfileActivity.class);
        i.putExtra("BC_ID", userId);
        i.putExtra("BC_TITLE", userName);
        if (!TextUtils.isEmpty(imagePath)) {
            i.putExtra("BC_IMG_PATH", imagePath);
        }
        adapter.context2.startActivity(i);

    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
        ds.setColor(adapter.getThemeColor());
        // Creating from the current typeface keeps its family and adds bold; a null typeface gives
        // the default family in bold.
        ds.setTypeface(Typeface.create(ds.getTypeface(), Typeface.BOLD));
    }
}
