/*
 * Reads 16-bit PCM from an AudioRecord into pooled buffers. start() begins recording and sets a
 * warmup budget. read() first returns those bytes as zero-filled silence, then raw recorder data,
 * updating the level on each read. stop() and pause() may run on a thread other than read()'s, so
 * all recorder access goes through one lock. claimStop() lets only one of them call the recorder's
 * stop(). Once stop() releases the recorder, read() returns null.
 */
package com.miderio.android.audio.stream;

import android.media.AudioFormat;
import android.media.AudioRecord;

import com.miderio.core.buffer.AudioBuffer;
import com.miderio.core.buffer.BufferPool;
import com.miderio.android.audio.PausableSource;
import com.miderio.android.speex.util.AudioLevel;
import com.miderio.android.speex.util.LogTag;

import java.util.Arrays;

public class AudioRecordSource implements PausableSource {

    private static final String TAG = LogTag.tagFor(AudioRecordSource.class);

    // Guards the recorder, which stop() and pause() may stop or release
    // while read() is running.
    private final Object lock = new Object();
    private AudioRecord recorder;
    private final int sampleRate;
    private final BufferPool pool;
    private boolean stopCalled;
    private volatile int level; // computed level of last read buffer
    private volatile boolean released;
    private volatile boolean paused;

    // The number of bytes at the beginning of the recording that are read
    // and returned as silence.
    private boolean needsWarmup;
    private int warmupBytes;

    public AudioRecordSource(AudioRecord rec, BufferPool pool) {
        if (rec == null) {
            throw new IllegalArgumentException("AudioRecord argument must not be null");
        }
        // Only 16-bit PCM is accepted; the warmup count of 2 bytes per sample depends on it.
        if (rec.getAudioFormat() != AudioFormat.ENCODING_PCM_16BIT) {
            throw new IllegalArgumentException("AudioRecord must have audio format of ENCODING_PCM_16BIT");
        }
        this.recorder = rec;
        this.sampleRate = rec.getSampleRate();
        this.pool = pool;
        needsWarmup = true;
    }

    @Override
    public void start() {
        recorder.startRecording();
        if (needsWarmup) {
            // A tenth of a second of samples at 2 bytes each: at 16000 Hz, 16000 / 10 * 2 = 3200
            // bytes. The integer division happens first, so 44100 Hz gives 4410 * 2 = 8820.
            warmupBytes = recorder.getSampleRate() / 10 * 2;
        }
    }

    @Override
    public void stop() {
        released = true;
        synchronized (lock) {
            if (recorder != null) {
                // If pause() already stopped the recorder, it is only released here.
                if (claimStop()) {
                    recorder.stop();
                }
                recorder.release();
                recorder = null;
            }
        }
        // Hint that the released native resources may now be reclaimed.
        System.gc();
    }

    @Override
    public AudioBuffer read() {
        AudioBuffer buf = null;
        if (!released && !paused) {

            // Remaining warmup bytes are returned first, as silence.
            buf = drainWarmup();
            if (buf == null) {
                buf = pool.obtain(4096);
                int read = 0;
                AudioRecord rec = getRecorder();
                if (rec != null) { // null once released by stop()
                    read = rec.read(buf.data, 0, 4096);
                }
                // A zero count or a negative AudioRecord error code both give a null return, with
                // the buffer recycled and the level reset to 0.
                if (read > 0) {
                    buf.setLength(read);
                    level = AudioLevel.rmsLevel(buf.data, 0, read);
                } else {
                    pool.recycle(buf);
                    buf = null;
                    level = 0;
                }
            }
        }
        return buf;
    }

    @Override
    public void pause() {
        if (!released) {
            synchronized (lock) {
                if (recorder != null && claimStop()) {
                    recorder.stop();
                    // paused is set only when this call actually stopped the recorder; from then
                    // on read() returns null.
                    paused = true;
                }
            }
        }
    }

    /**
     * Reads the remaining warmup bytes in chunks of at most 4096 into offset 0 of one pooled
     * buffer, then zero-fills it so the caller gets silence of length amtRead. A failed read ends
     * the drain early and leaves the rest of the budget. A released recorder gives null.
     */
    private AudioBuffer drainWarmup() {
        AudioBuffer buf = pool.obtain(4096);
        int amtRead = 0;
        while (warmupBytes > 0) {
            int amtToRead = (warmupBytes > 4096) ? 4096 : warmupBytes;
            AudioRecord rec = getRecorder();
            if (rec != null) {
                int read = rec.read(buf.data, 0, amtToRead);
                if (read > 0) {
                    warmupBytes -= read;
                    amtRead += read;
                } else {
                    break;
                }
            } else {
                pool.recycle(buf);
                return null;
            }
        }
        if (amtRead > 0) {
            Arrays.fill(buf.data, (byte) 0);
            buf.setLength(amtRead);
        } else {
            pool.recycle(buf);
            buf = null;
        }
        return buf;
    }

    private AudioRecord getRecorder() {
        synchronized (lock) {
            return recorder;
        }
    }

    /**
     * Not synchronized itself; both callers hold lock, so only the first of stop() and pause()
     * gets true.
     */
    private boolean claimStop() {
        if (!stopCalled) {
            stopCalled = true;
            return true;
        }
        return false;
    }
}
