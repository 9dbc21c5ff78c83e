/*
 * Stops audio capture for the current search by calling stopRecording on it, if one exists, and
 * logs any MusicSearchException instead of throwing.
 */
package com.fennofen.amped3.songId.search;

import android.util.Log;

import com.miderio.android.sdk.v1.MusicSearchException;

class StopRecordingTask implements Runnable {
    final SongIdentifier searcher;

    StopRecordingTask(SongIdentifier searcher) {
        this.searcher = searcher;
    }

    @Override
    public void run() {
        // Removing the timeout first means that, once this has run, SearchTimeoutTask no longer
        // fires for the current search.
        searcher.handler.removeCallbacks(searcher.timeoutTask);

        if (searcher.musicSearch != null) {
            try {
                searcher.musicSearch.stopRecording();
            } catch (MusicSearchException e) {
                Log.e("MideRioUtil", "Error while stopping recording", e);
            }
        }
    }
}
