package com.miderio.android.sdk.v1.resync;

import android.media.AudioRecord;

import com.miderio.android.audio.ByteSource;
import com.miderio.android.audio.stream.AudioRecordSource;
import com.miderio.android.sdk.v1.VoiceSearchException;

import java.net.URI;

/**
 * A VoiceSearch that records from an AudioRecord and stops the recording after ten seconds.
 */
public class RecordingVoiceSearch extends BaseVoiceSearch {
    private static final java.lang.Runnable priorityBooster = new BackgroundPriorityRunnable();
    final AudioRecord recorder;
    private final AudioRecordSource audioSource;
    private Thread stopTimer;
    private final Runnable stopTask = new StopRecordingTask(this);

    /**
     * Creates a voice search.
     *
     * @param recorder audio source to listen to
     * @param serverUri server to search to
     * @param userAgent user agent string to send to the server
     */
    public RecordingVoiceSearch(URI serverUri, String userAgent, AudioRecord recorder) {
        super(serverUri, userAgent);

        this.recorder = recorder;
        this.audioSource = new AudioRecordSource(this.recorder, this.buffer);
    }



    /**
     * Start the background thread that stops the recorder after a time limit.
     */
    @Override
    public void search() throws VoiceSearchException {
        super.search();
        stopTimer = new Thread(stopTask);
        stopTimer.start();
    }

    /**
     * Stops the timer thread, then the recording.
     */
    @Override
    public void stopRecording() {
        if (stopTimer != null) {
            stopTimer.interrupt();
            stopTimer = null;
        }
        super.stopRecording();
    }

    /**
     * Stops the timer thread, then the whole search.
     */
    @Override
    public void abort() {
        if (stopTimer != null) {
            stopTimer.interrupt();
            stopTimer = null;
        }
        super.abort();
    }

    @Override
    protected ByteSource createSource() {
        return audioSource;
    }

    @Override
    protected int getSampleRate() {
        return recorder.getSampleRate();
    }

    @Override
    protected java.lang.Runnable getStartupTask() {
        return priorityBooster;
    }
}
