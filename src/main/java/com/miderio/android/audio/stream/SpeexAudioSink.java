/*
 * Accepts 16-bit PCM buffers at 8000 or 16000 Hz and passes their bytes through a 1 KiB pipe to an
 * EncodeThread, which writes a Speex header and then length-prefixed packets to the output
 * destination. The constructor maps the rate to a SpeexMode and rejects any other rate. open()
 * opens the output, builds the pipe and starts the thread, and close() stops it, waits on the done
 * latch and closes the output. Every non-null buffer written while running is returned to the
 * pool, whether or not the pipe accepts it.
 */
package com.miderio.android.audio.stream;

import android.annotation.TargetApi;
import android.os.Build;

import com.miderio.core.buffer.AudioBuffer;
import com.miderio.core.buffer.BufferPool;
import com.miderio.android.audio.ByteDestination;
import com.miderio.android.audio.ByteSink;
import com.miderio.android.audio.StreamException;
import com.miderio.android.libspeex.SpeexMode;
import com.miderio.android.speex.util.LogTag;
import com.miderio.android.speex.util.SpeexHeaders;

import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.concurrent.CountDownLatch;

public class SpeexAudioSink implements ByteSink
{

    static final String TAG = LogTag.tagFor(SpeexAudioSink.class);

    final SpeexMode sampleRate;
    final int quality;
    final ByteDestination output;
    final BufferPool bufferPool;

    private EncodeThread encoderThread;
    private BufferedOutputStream pipeOut;
    PipedInputStream pipeIn;

    /**
     * Volatile because the encoding thread checks it before each read.
     */
    volatile boolean stopped;
    CountDownLatch done;

    public SpeexAudioSink(int sampleRate, int quality, ByteDestination out, BufferPool pool)
    {

        this.sampleRate = SpeexMode.fromSampleRate(sampleRate);
        if (this.sampleRate == null)
            throw new IllegalArgumentException(
                    "Sample rate must be 8000 or 16000 (got " + sampleRate + ")");

        this.quality = quality;
        this.output = out;
        this.bufferPool = pool;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public void open() throws StreamException
    {
        output.open();

        done = new CountDownLatch(1);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
            pipeIn = new PipedInputStream(1024);
        else
            pipeIn = new PipedInputStream();

        try
        {
            pipeOut = new BufferedOutputStream(new PipedOutputStream(pipeIn), 1024);
        }
        catch (IOException e)
        {
            throw new StreamException(e);
        }

        encoderThread = new EncodeThread(this);
        encoderThread.start();
    }

    @Override
    public void write(AudioBuffer buf)
    {
        if (stopped)
            return;

        if (buf != null)
        {
            try
            {
                pipeOut.write(buf.data, 0, buf.getLength());
            }
            catch (IOException e)
            {
                Log.w(TAG, "Failed to pass audio to encoder", e);
            }
            finally
            {
                bufferPool.recycle(buf);
            }
        }
        else
        {
            try
            {
                // A null buffer ends the input: closing the pipe lets the encoder flush its last
                // packets and finish.
                pipeOut.close();
            }
            catch (IOException e)
            {
            }
        }
    }

    @Override
    public void close()
    {
        // Skips the thread shutdown if open() never ran or close() already did, but the output is
        // still closed.
        if (encoderThread != null)
        {
            stopped = true;
            encoderThread = null;

            try
            {
                pipeOut.close();
            }
            catch (IOException e)
            {
            }
            pipeOut = null;

            try
            {
                done.await();
            }
            catch (InterruptedException e)
            {
                Thread.currentThread().interrupt();
            }
        }
        output.close();
    }

    /**
     * Returns the fixed stream header for the chosen mode; the encoding thread sends it before any
     * audio.
     */
    public byte[] getHeader()
    {
        return SpeexHeaders.headerFor(sampleRate);
    }
}
