/*
 * Moves each tick of the progress animation onto the main thread. On every run it posts a
 * SearchTrackProgressUpdater that holds this task. The updater reads the task's targetProgress and
 * its parent's holder.
 */
package com.fennofen.amped3.ui.adapter;

import com.fennofen.amped3.util.TaskRunner;

import java.util.TimerTask;

/**
 * Part of the SearchTrackAdapter
 */
class SearchTrackProgressTask extends TimerTask {
        final int targetProgress;
        final TrackProgressStarter parent;

        SearchTrackProgressTask(TrackProgressStarter parent, int targetProgress) {
            this.parent = parent;
            this.targetProgress = targetProgress;
        }

        @Override
        public void run() {
            TaskRunner.getInstance().postToMain(new SearchTrackProgressUpdater(this));
        }
}
