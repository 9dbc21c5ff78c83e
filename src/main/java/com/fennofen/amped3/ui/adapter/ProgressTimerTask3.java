package com.fennofen.amped3.ui.adapter;

import com.fennofen.amped3.util.TaskRunner;

import java.util.TimerTask;

class ProgressTimerTask3 extends TimerTask {

		final DownloadProgressStarter starter;
		final int progressData;

		ProgressTimerTask3(DownloadProgressStarter starter, int progressData) {
			this.starter = starter;
			this.progressData = progressData;
		}

		public void run() {
			TaskRunner.getInstance().postToMain(new ProgressUpdater3(this));
		}
	}
