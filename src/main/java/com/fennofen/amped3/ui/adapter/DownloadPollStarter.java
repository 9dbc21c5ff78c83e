/*
 * Starts the download progress animation for one song row. run reads the song's current progress
 * from Downloader and replaces the owning SongListAdapter's shared progressTimer2 with a new
 * Timer. That timer runs a ProgressPollTask that steps the row's pin toward that progress.
 */
package com.fennofen.amped3.ui.adapter;

import com.fennofen.amped3.download.Downloader;
import com.fennofen.amped3.model.content.Song;
import com.fennofen.amped3.ui.holder.MusicDiaryHolder;

import java.util.Timer;

class DownloadPollStarter implements Runnable {
    final SongListAdapter owner;
    final Song song;
    final MusicDiaryHolder holder;
    // *** End Properties ***

    // *** Constructor ***
    DownloadPollStarter(SongListAdapter songListAdapter, Song song, MusicDiaryHolder holder) {
        this.owner = songListAdapter;
        this.song = song;
        this.holder = holder;
    }

    @Override
    public void run() {
        int progress = Downloader.getInstance().getProgress(song.getId());

        // The adapter holds one timer field for all rows, so any earlier animation is cancelled
        // before the new one starts.
        if (null != owner.progressTimer2) {
            owner.progressTimer2.cancel();
        }

        owner.progressTimer2 = new Timer();
        // The target progress is read once per start; the task first runs at once (0 ms delay) and
        // then every 50 ms.
        owner.progressTimer2.schedule(new ProgressPollTask(this, progress), 0L, 50L);
    }
}
