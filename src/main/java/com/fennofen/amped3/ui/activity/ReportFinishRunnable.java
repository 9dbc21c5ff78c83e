/*
 * Runnable whose run method finishes the ReportActivity given to its constructor.
 */
package com.fennofen.amped3.ui.activity;

class ReportFinishRunnable implements Runnable {

    final ReportActivity activity;

    ReportFinishRunnable(ReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }

}
