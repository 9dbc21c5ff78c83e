/*
 * Runnable whose run method closes the PlaylistAddToActivity passed to its constructor.
 */
package com.fennofen.amped3.ui.activity;

class PlaylistAddToFinishRunnable implements Runnable {

    final PlaylistAddToActivity activity;

    PlaylistAddToFinishRunnable(PlaylistAddToActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }

}
