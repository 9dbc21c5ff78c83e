/*
 * Moves audio buffers from a ByteSource to a ByteDestination on a background BytePumpThread.
 * start() requires both ends to be set, opens the destination before starting the source, then
 * launches the thread. stop() raises a volatile flag the thread polls, interrupts it, then stops
 * the source and closes the destination. The thread counts down pumpDone when its loop ends.
 */
package com.miderio.android.audio;

import com.miderio.android.speex.util.LogTag;

import java.util.concurrent.CountDownLatch;

public class BytePump {

    static final String TAG = LogTag.tagFor(BytePump.class);

    ByteSource source;
    ByteDestination destination;
    Runnable startHook;

    Thread pumpThread;
    volatile boolean stopped;
    CountDownLatch pumpDone;

    public void setSource(ByteSource source) {
        this.source = source;
    }

    public void setDestination(ByteDestination destination) {
        this.destination = destination;
    }

    public void setStartHook(Runnable r) {
        startHook = r;
    }

    public void start() throws StreamException {
        if (source == null) {
            throw new IllegalStateException("Must set an audio source prior to calling start");
        }
        if (destination == null) {
            throw new IllegalStateException("Must set an audio destination prior to calling start");
        }
        pumpDone = new CountDownLatch(1);
        // The destination is opened first so it is ready for the first buffer the thread reads.
        destination.open();
        source.start();
        pumpThread = new BytePumpThread(this);
        pumpThread.start();
    }

    public void stop() throws StreamException {
        if (!stopped) {
            stopped = true;
            Thread thread = pumpThread;
            if (thread != null) {
                thread.interrupt();
                pumpThread = null;
            }
            source.stop();
            destination.close();
        }
    }
}
