package com.fennofen.amped3.ui.adapter;

import android.view.View;

class ProgressTickRunnable implements Runnable {
    final ProgressPollTask task;
    // *** End Properties ***

    // *** Constructor ***
    ProgressTickRunnable(ProgressPollTask progressPollTask) {
        this.task = progressPollTask;
    }

    // *** Public methods ***
    @Override
    public void run() {
        if (null == task.starter.holder.getProgress()) {
            return;
        }

        int progress =  task.starter.holder.getProgress().getPercent();

        // Step the pin one unit towards the download progress; hide it once it completes
        if (progress < task.targetProgress) {
            progress++;

            if (progress >= 100) {
                task.starter.holder.getProgress().setVisibility(View.GONE);
                task.starter.owner.progressTimer2.cancel();
            } else {
                task.starter.holder.getProgress().setPercent(progress);
            }
        } else {
            task.cancel();
        }
    }
}
