package com.miderio.android.sdk.v1.resync;

class StopRecordingTask implements Runnable {
    final RecordingVoiceSearch search;

    StopRecordingTask(RecordingVoiceSearch search) {
        this.search = search;
    }

    @Override
    public void run() {
        // stop the recorder after ten seconds unless interrupted first
        try {
            Thread.sleep(10000L);
            search.recorder.stop();
        } catch (InterruptedException e) {
            // not a problem, really
        }
    }
}
