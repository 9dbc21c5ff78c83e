package com.miderio.android.sdk.v1.resync;

import android.os.Process;

/**
 * Raises the thread that runs it to audio priority.
 */
public class BackgroundPriorityRunnable implements Runnable {
    @Override
    public void run() {
        try {
            Process.setThreadPriority(Process.THREAD_PRIORITY_AUDIO);
        } catch (Exception e) {
            // keep the current priority
        }
    }
}
