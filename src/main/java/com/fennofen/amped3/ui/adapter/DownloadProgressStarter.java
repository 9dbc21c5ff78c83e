/*
 * Starts the progress animation for a song row of a SimilarTrackAdapter. It reads the song's
 * download progress once from Downloader, then replaces the adapter's shared progressTimer with a
 * new timer that runs a SimilarTrackProgressTask every 50 ms, starting at once.
 */
package com.fennofen.amped3.ui.adapter;

import com.fennofen.amped3.download.Downloader;
import com.fennofen.amped3.model.content.Song;
import com.fennofen.amped3.ui.holder.MusicDiaryHolder;

import java.util.Timer;

class DownloadProgressStarter implements Runnable {
		final SimilarTrackAdapter adapter;
		final Song song;
		final MusicDiaryHolder holder;

		DownloadProgressStarter(SimilarTrackAdapter adapter, Song song,
				MusicDiaryHolder holder) {
			this.adapter = adapter;
			this.song = song;
			this.holder = holder;
		}

		public void run() {

			int progressData = Downloader.getInstance().getProgress(song.getId());

			if (adapter.progressTimer != null)
				adapter.progressTimer.cancel();

			adapter.progressTimer = new Timer();
			
			adapter.progressTimer.schedule(new SimilarTrackProgressTask(this, progressData), 0, 50);

		}
	}
