/*
 * Decouples writers from a wrapped ByteDestination: write() enqueues buffers on an unbounded
 * queue, and a QueueProcessorThread forwards them in order. End of stream, from a null write or
 * from close(), is END_MARKER, recognized by its zero capacity. close() enqueues the marker, waits
 * for the worker to drain the queue, then closes the wrapped destination. A worker failure is
 * stored in error and rethrown by the next write().
 */
package com.miderio.android.audio.stream;

import com.miderio.core.buffer.AudioBuffer;
import com.miderio.android.audio.ByteDestination;
import com.miderio.android.audio.StreamException;
import com.miderio.android.speex.util.LogTag;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * A ByteDestination which queues bytes and sends them to an enclosed
 * ByteDestination which does not have to be thread-safe.
 */
public class QueueByteDestination implements ByteDestination {

    static final String TAG = LogTag.tagFor(QueueByteDestination.class);

    final ByteDestination destination;
    final LinkedBlockingQueue<AudioBuffer> queue;
    private static final AudioBuffer END_MARKER = new AudioBuffer(0);

    private QueueProcessorThread worker;
    private volatile boolean stopped;
    volatile StreamException error;
    CountDownLatch workerDone;

    public QueueByteDestination(ByteDestination destination) {
        this.destination = destination;
        queue = new LinkedBlockingQueue<AudioBuffer>();
    }

    @Override
    public void open() throws StreamException {
        destination.open();
        workerDone = new CountDownLatch(1);
        worker = new QueueProcessorThread(this);
        worker.start();
    }

    @Override
    public void close() {
        if (!stopped) {
            stopped = true;
            if (worker != null) {
                queue.offer(END_MARKER);
                try {
                    workerDone.await();
                } catch (InterruptedException e) {
                    worker.interrupt();
                    // The interrupt status is restored so the caller can still see that the wait
                    // was cut short.
                    Thread.currentThread().interrupt();
                }
                worker = null;
            }
            // Buffers still queued, for example after an interrupted wait, are dropped without
            // being written.
            queue.clear();
        }
        destination.close();
    }

    @Override
    public void write(AudioBuffer b) throws StreamException {
        if (error != null) {
            throw error;
        }
        if (!stopped) {
            if (b != null) {
                // This should never block because the queue is unbounded.
                queue.offer(b);
            } else {
                queue.offer(END_MARKER);
            }
        } else if (error != null) {
            throw error;
        }
    }

    final boolean isEndOfStream(AudioBuffer b) {
        // Any zero-capacity buffer counts as end of stream, not just END_MARKER.
        return b.capacity() == 0;
    }
}
