/*
 * Runs the conversion for a ResamplingSink. It reads interleaved PCM from the sink's pipe,
 * down-mixes each frame to one 16-bit sample, resamples that mono stream from inRate to outRate
 * and writes the result to the sink's output. Input is gathered into whole frames, up to 2048 per
 * pass, and each non-empty result goes out in a freshly pooled buffer while framesIn and framesOut
 * count the traffic. At the end it closes the pipe, sends null downstream and releases the sink's
 * latch before freeing the resampler.
 */
package com.miderio.android.audio.stream;

import android.util.Log;

import com.miderio.core.buffer.AudioBuffer;
import com.miderio.android.audio.StreamException;
import com.miderio.android.libspeex.SpeexResampler;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

class ResampleThread extends Thread
{
    final ResamplingSink owner;

    ResampleThread(ResamplingSink owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        final SpeexResampler resampler = new SpeexResampler(1, owner.inRate, owner.outRate, owner.quality);

        try
        {
            ByteBuffer inBuf = ByteBuffer.allocate(owner.bytesPerFrame * 2048);
            inBuf.order(ByteOrder.LITTLE_ENDIAN);

            byte[] inBytes = inBuf.array();

            ByteBuffer outBuf = ByteBuffer.allocate(ResamplingSink.SAMPLE_BYTES * 2048);
            outBuf.order(ByteOrder.LITTLE_ENDIAN);

            ShortBuffer s16Buf = outBuf.asShortBuffer();
            
            int inCount = inBytes.length;
            int got = 0;
            int startCount = 0;
            
            AudioBuffer buf = owner.bufferPool.get(ResamplingSink.SAMPLE_BYTES * outFrameCapacity());
            while (!owner.stopped && (got = owner.pipeIn.read(inBytes, startCount, inCount)) > 0)
            {
                startCount += got;
                // If the bytes so far end mid-frame, the next read asks only for the missing
                // bytes; e.g. with 4-byte frames and 4094 bytes read, inCount becomes 2, so
                // processing always sees a whole number of frames.
                int lastFrameBytes = startCount % owner.bytesPerFrame;
                if (lastFrameBytes > 0)
                {
                    // Read only the rest of the partial frame before processing
                    inCount = owner.bytesPerFrame - lastFrameBytes;
                    continue;
                }
                
                int inputFrames = startCount / owner.bytesPerFrame;
                
                owner.framesIn += inputFrames;
                
                convert(inputFrames, inBuf, s16Buf);
                
                // outBuf holds the mono samples written by convert as little-endian bytes, and the
                // capacity passed is counted in 16-bit samples rather than bytes.
                resampler.processInt(outBuf.array(), inputFrames, buf.data, buf.data.length / ResamplingSink.SAMPLE_BYTES);
                
                int got16 = resampler.getNumSamplesWritten();
                
                if (got16 > 0)
                {
                    buf.setLength(ResamplingSink.SAMPLE_BYTES * got16);
                    owner.output.write(buf);
                    
                    // The filled buffer has been handed on, so a new one is taken rather than
                    // refilled.
                    buf = owner.bufferPool.get(ResamplingSink.SAMPLE_BYTES * outFrameCapacity());
                    
                    owner.framesOut += got16;
                }
                                
                inCount = inBytes.length;
                
                ((Buffer) inBuf).clear();
                ((Buffer) s16Buf).clear();
                startCount = 0;
            }
        }
        catch (Exception ex)
        {
            Log.e(ResamplingSink.TAG, "Error while resampling", ex);
        }

        try
        {
            owner.pipeIn.close();
        }
        catch (IOException ex)
        {
        }
        owner.pipeIn = null;

        try
        {
            owner.output.write(null);
        }
        catch (StreamException ex)
        {
        }

        owner.done.countDown();

        resampler.release();
    }
    
    private int outFrameCapacity()
    {
        // Ceiling of 2048 * outRate / inRate in long arithmetic, never below 2048; e.g. 8000 to
        // 48000 gives 12288 samples, while 44100 to 16000 gives 744 and so 2048.
        return Math.max(2048, (int) ((2048L * owner.outRate + owner.inRate - 1) / owner.inRate));
    }
    
    private void convert(int frames, ByteBuffer in, ShortBuffer out)
    {
        switch(owner.format)
        {
        case LinearS32LE:
            convertS32(frames, in, out);
            break;
        case LinearS16LE:
            convertS16(frames, in, out);
            break;
        }
    }
    
    private void convertS16(int frames, ByteBuffer in, ShortBuffer out)
    {
        ShortBuffer inShort = in.asShortBuffer();
        
        int sample;

        for(int f = 0; f < frames; f++)
        {
            sample = 0;
            
            for(int c = 0; c < owner.channels; c++)
                sample += inShort.get();

            // Channels are summed in an int and averaged, e.g. stereo 1000 and -200 give 400.
            out.put(f, (short)(sample / owner.channels));
        }
    }
    
    private void convertS32(int frames, ByteBuffer in, ShortBuffer out)
    {
        IntBuffer inInt = in.asIntBuffer();
        
        int sample;
 
        for(int f = 0; f < frames; f++)
        {
            sample = 0;
            
            for(int c = 0; c < owner.channels; c++)
                sample += (inInt.get() >> 16);

            out.put(f, (short)(sample / owner.channels));
        }
    }
}
