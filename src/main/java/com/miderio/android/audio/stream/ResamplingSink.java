/*
 * Accepts interleaved PCM buffers and passes their bytes through an 8 KiB pipe to a
 * ResampleThread, which turns them into mono 16-bit audio at outRate for the output destination.
 * open() opens the output, builds the pipe and starts the thread, and it must come before write().
 * close() stops the thread, closes the pipe, waits on the done latch and then closes the output.
 * The thread reads pipeIn, stopped and the settings fields directly, and it updates framesIn and
 * framesOut.
 */
package com.miderio.android.audio.stream;

import android.annotation.TargetApi;
import android.os.Build;

import com.miderio.core.buffer.AudioBuffer;
import com.miderio.core.buffer.BufferPool;
import com.miderio.android.audio.ByteDestination;
import com.miderio.android.audio.SampleFormat;
import com.miderio.android.audio.StreamException;
import com.miderio.android.speex.util.LogTag;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.concurrent.CountDownLatch;

public class ResamplingSink implements ByteDestination
{   
    static final String TAG = LogTag.tagFor(ResamplingSink.class);
    /**
     * Bytes per output sample: one channel of 16-bit linear audio.
     */
    static final int SAMPLE_BYTES = SampleFormat.LinearS16LE.getBytesPerSample() * 1;
    
    final int channels;
    final int inRate;
    final int outRate;
    final int quality;
    final int bytesPerFrame;
    final SampleFormat format;
    final ByteDestination output;
    final BufferPool bufferPool;

    private ResampleThread resampleThread;
    private BufferedOutputStream pipeOut;
    PipedInputStream pipeIn;

    /**
     * Volatile because the resampling thread polls it between reads.
     */
    volatile boolean stopped;
    CountDownLatch done;
    
    int framesIn;
    int framesOut;

    public ResamplingSink(int channels, SampleFormat format,
            int inRate, int outRate, int quality,
            ByteDestination out, BufferPool pool)
    {

        this.channels = channels;
        this.format = format;
        this.inRate = inRate;
        this.outRate = outRate;
        this.quality = quality;
        this.output = out;
        this.bufferPool = pool;
        this.bytesPerFrame = format.getBytesPerSample() * channels;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public void open() throws StreamException
    {
        output.open();

        done = new CountDownLatch(1);

        // The sized PipedInputStream constructor exists only from Gingerbread on; older devices
        // get the default pipe buffer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
            pipeIn = new PipedInputStream(1024 * 8);
        else
            pipeIn = new PipedInputStream();

        try
        {
            pipeOut = new BufferedOutputStream(new PipedOutputStream(pipeIn), 1024 * 8);
        }
        catch (IOException e)
        {
            throw new StreamException(e);
        }

        resampleThread = new ResampleThread(this);
        resampleThread.start();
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
                bufferPool.recycle(buf);
            }
            catch (IOException e)
            {
                // After a failed pipe write, every later write is dropped.
                stopped = true;
                bufferPool.recycle(buf);
            }
        }
        else
        {
            try
            {
                // A null buffer marks end of input: closing the pipe makes the thread's next read
                // return -1, so it finishes.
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
        if (resampleThread != null)
        {
            stopped = true;
            resampleThread = null;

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
                // Blocks until the thread has closed pipeIn and sent null downstream, so
                // output.close() runs after the last write.
                done.await();
            }
            catch (InterruptedException e)
            {
                Thread.currentThread().interrupt();
            }
        }
        output.close();
    }

}
