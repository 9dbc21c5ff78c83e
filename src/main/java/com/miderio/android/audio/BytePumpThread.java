/*
 * Runs the pump loop: after the optional start hook, it moves each buffer from source to
 * destination until stop, interrupt, a null end-of-stream buffer or a StreamException. The null is
 * written before the loop breaks, so the destination sees the end. On exit it clears
 * pump.pumpThread and counts down pumpDone.
 */
package com.miderio.android.audio;

import android.util.Log;

import com.miderio.core.buffer.AudioBuffer;

class BytePumpThread extends Thread {

    private final String tag = BytePump.TAG + "." + BytePumpThread.class.getSimpleName();
    final BytePump pump;
    private int bytesPumped = 0;

    public BytePumpThread(BytePump pump) {
        super("BytePump");
        this.pump = pump;
    }

    @Override
    public void run() {
        if (pump.startHook != null) {
            pump.startHook.run();
        }
        try {
            while (!pump.stopped && !isInterrupted()) {
                AudioBuffer b = pump.source.read();
                pump.destination.write(b);
                if (b == null) break; // hit end-of-stream
                bytesPumped += b.length();
            }
        } catch (StreamException e) {
            Log.e(tag, "Error while pumping bytes", e);
        }
        pump.pumpThread = null;
        pump.pumpDone.countDown();
    }
}
