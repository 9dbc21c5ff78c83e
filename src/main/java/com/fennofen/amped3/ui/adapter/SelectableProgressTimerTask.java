/*
 * Timer tick that does no UI work itself: on each run it posts a SelectableProgressUpdater through
 * TaskRunner.postToMain, so the view changes happen off the Timer thread.
 */
package com.fennofen.amped3.ui.adapter;

import com.fennofen.amped3.util.TaskRunner;

import java.util.TimerTask;

class SelectableProgressTimerTask extends TimerTask {

		final SelectableDownloadProgressStarter starter;
		final int progressData;

		SelectableProgressTimerTask(SelectableDownloadProgressStarter starter, int progressData) {
			this.starter = starter;
			this.progressData = progressData;
		}

		public void run() {
			TaskRunner.getInstance().postToMain(new SelectableProgressUpdater(this));
		}
	}
