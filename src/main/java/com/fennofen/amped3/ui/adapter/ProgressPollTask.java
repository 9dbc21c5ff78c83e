/*
 * TimerTask run by the progress timer that DownloadPollStarter creates. On each tick it hands a
 * ProgressTickRunnable, which holds this task, to TaskRunner.postToMain, so the pin update runs
 * there and not on the timer thread.
 */
package com.fennofen.amped3.ui.adapter;

import com.fennofen.amped3.util.TaskRunner;

import java.util.TimerTask;

class ProgressPollTask extends TimerTask {
    final DownloadPollStarter starter;
    /**
     * The progress read when the animation was started; the tick runnable stops the task once the
     * pin reaches it.
     */
    final int targetProgress;
    // *** End Properties ***

    // *** Constructor ***
    ProgressPollTask(DownloadPollStarter downloadPollStarter, int targetProgress) {
        this.starter = downloadPollStarter;
        this.targetProgress = targetProgress;
    }

    // *** Public methods ***
    @Override
    public void run() {
        TaskRunner.getInstance().postToMain(new ProgressTickRunnable(this));
    }
}
