/*
 * Each click sizes the seek bar to the activity's volume range, then shows the popup at the
 * bottom-right of the window that holds volumeButton, 20 pixels in from each edge.
 */
package com.fennofen.amped3.ui.activity.base;

import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;

class VolumeClickListener implements View.OnClickListener {

    final MusicBaseFragmentActivity activity;
    final SeekBar seekBar;
    final PopupWindow popupWindow;

    VolumeClickListener(MusicBaseFragmentActivity musicBaseFragmentActivity, SeekBar seekBar, PopupWindow popupWindow) {
        activity = musicBaseFragmentActivity;
        this.seekBar = seekBar;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View view) {
        // The max is set before the progress, because SeekBar clamps progress to the current max
        // and would otherwise cut a volume above the old range.
        seekBar.setMax(activity.getMaxVolume());
        seekBar.setProgress(activity.getVolume());
        popupWindow.showAtLocation(activity.volumeButton, Gravity.BOTTOM | Gravity.RIGHT, Integer.valueOf(20), Integer.valueOf(20));
    }
}
