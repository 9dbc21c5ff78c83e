package com.fennofen.amped3.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pin a song row shows while its track downloads, filled by percent (0 to 100).
 */
public class DownloadPinProgress extends PinProgressButton {

    public DownloadPinProgress(Context context) {
        super(context);
    }

    public DownloadPinProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getPercent() {
        return progress;
    }

    public void setPercent(int percent) {
        setProgress(percent);
    }
}
