/*
 * Runs on the main thread once per tick and moves the pin progress up by one percent toward the
 * task's target. If a step reaches 100, the pin is hidden and the adapter's whole timer is
 * cancelled. Once the target is reached, only this task is cancelled.
 */
package com.fennofen.amped3.ui.adapter;

import android.view.View;

/**
 * Part of the SearchTrackAdapter
 *
*/
class SearchTrackProgressUpdater implements Runnable {
    final SearchTrackProgressTask task;

    SearchTrackProgressUpdater(SearchTrackProgressTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.parent.holder.getProgress() != null) {
            int currentProgress = task.parent.holder.getProgress().getPercent();
            // For example, at 40 with a target of 60 the pin shows 41. At 99 the next step reaches
            // 100 and hides the pin.
            if (currentProgress < task.targetProgress) {
                currentProgress += 1;
                if (currentProgress >= 100) {
                    task.parent.holder.getProgress().setVisibility(View.GONE);
                    task.parent.adapter.progressTimer.cancel();
                } else {
                    task.parent.holder.getProgress().setPercent(currentProgress);
                }
            } else {
                task.cancel();
            }
        }
    }
}
