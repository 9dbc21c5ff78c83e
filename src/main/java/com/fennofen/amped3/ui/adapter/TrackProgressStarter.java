/*
 * Starts polling of one song's download progress for SearchTrackAdapter. It reads the current
 * progress from the Downloader, cancels the adapter's existing progressTimer, and schedules a
 * SearchTrackProgressTask on a new Timer with no delay and a 50 ms period.
 */
package com.fennofen.amped3.ui.adapter;

import com.fennofen.amped3.download.Downloader;
import com.fennofen.amped3.model.content.Song;
import com.fennofen.amped3.ui.holder.MusicDiaryHolder;

import java.util.Timer;

/**
 * Part of the SearchTrackAdapter
 */
class TrackProgressStarter implements Runnable {
    final SearchTrackAdapter adapter;

        final MusicDiaryHolder holder;
        final Song song;

        TrackProgressStarter(SearchTrackAdapter adapter, Song song, MusicDiaryHolder holder) {
            this.adapter = adapter;
            this.song = song;
            this.holder = holder;
        }

        @Override
        public void run() {
            int downloadProgress = Downloader.getInstance().getProgress(song.getId());
            if (null != adapter.progressTimer) {
                // Cancelling first keeps one polling timer per adapter; otherwise each bind of a
                // downloading row would leave another timer running.
                adapter.progressTimer.cancel();
            }
            adapter.progressTimer = new Timer();
            // The task receives this starter, which carries the adapter, song and holder, and
            // takes the progress read above as its starting value.
            adapter.progressTimer.schedule(new SearchTrackProgressTask(this, downloadProgress), 0, 50);
        }
}
