/*
 * A timer task that sends each tick to the main thread as a SimilarTrackProgressUpdater. The
 * updater reads the starter's holder and the target percent in progressData.
 */
package com.fennofen.amped3.ui.adapter;

import com.fennofen.amped3.util.TaskRunner;

import java.util.TimerTask;

class SimilarTrackProgressTask extends TimerTask {

		final DownloadProgressStarter starter;
		final int progressData;

		SimilarTrackProgressTask(DownloadProgressStarter starter, int progressData) {
			this.starter = starter;
			this.progressData = progressData;
		}

		public void run() {
			TaskRunner.getInstance().postToMain(new SimilarTrackProgressUpdater(this));
		}
	}
