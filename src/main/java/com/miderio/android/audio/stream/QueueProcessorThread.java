/*
 * Worker for QueueByteDestination: takes buffers from the queue in order and writes each to the
 * wrapped destination. At the end marker it writes null and stops. A StreamException is logged and
 * stored in owner.error for the writer to rethrow. After an interrupt, an end marker or a
 * StreamException, workerDone is counted down so close() stops waiting.
 */
package com.miderio.android.audio.stream;

import android.util.Log;

import com.miderio.core.buffer.AudioBuffer;
import com.miderio.android.audio.StreamException;

class QueueProcessorThread extends Thread {

    final QueueByteDestination owner;

    public QueueProcessorThread(QueueByteDestination owner) {
        super("QueueByteStreamProcessorThread");
        this.owner = owner;
    }

    @Override
    public void run() {
        // Use a try-catch to guarantee that workerDone is counted down.
        try {
            while (!isInterrupted()) {
                AudioBuffer b = owner.queue.take();
                if (!owner.isEndOfStream(b)) {
                    owner.destination.write(b);
                } else {
                    owner.destination.write(null);
                    break;
                }
            }
        } catch (InterruptedException e) {
            // No-op; break out of loop and terminate.
        } catch (StreamException e) {
            Log.e(QueueByteDestination.TAG, "Error sending bytes to enclosed destination", e);
            owner.error = e;
        }
        owner.workerDone.countDown();
    }
}
