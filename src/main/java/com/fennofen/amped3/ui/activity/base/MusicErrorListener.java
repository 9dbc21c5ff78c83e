/*
 * On a failed request, after the base error handling runs, shows moreText and hides the video
 * button if the screen has one.
 */
package com.fennofen.amped3.ui.activity.base;

import android.content.Context;
import android.view.View;

import com.android.volley.VolleyError;
import com.fennofen.amped3.network.MyErrorListener;

class MusicErrorListener extends MyErrorListener {

    final MusicBaseFragmentActivity activity;

    MusicErrorListener(MusicBaseFragmentActivity musicBaseFragmentActivity, Context context) {
        super(context);
        activity = musicBaseFragmentActivity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        super.onErrorResponse(volleyError);
        activity.moreText.setVisibility(View.VISIBLE);
        if (activity.videoButton != null) {
            activity.videoButton.setVisibility(View.GONE);
        }
    }
}
