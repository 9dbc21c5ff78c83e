/*
 * Encodes raw 16-bit PCM from a SpeexAudioSink into Speex packets on its own thread. It first
 * writes the sink's stream header to the output. It then reads the sink's pipe until a full
 * encoder frame has arrived, encodes it and appends a two-byte length plus the packet to an
 * in-memory stream, which is pushed downstream once it passes 2048 bytes. When the pipe ends or
 * the sink is stopped, it flushes what is left, closes the pipe, sends null downstream and counts
 * down the sink's latch so that close() can return.
 */
package com.miderio.android.audio.stream;

import android.util.Log;

import com.miderio.core.buffer.AudioBuffer;
import com.miderio.android.audio.StreamException;
import com.miderio.android.libspeex.SpeexEncoder;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

class EncodeThread extends Thread
{
    final SpeexAudioSink owner;

    public EncodeThread(SpeexAudioSink owner)
    {
        super("SpeexEncoderThread");
        this.owner = owner;
    }

    @Override
    public void run()
    {
        final SpeexEncoder enc = new SpeexEncoder(owner.sampleRate, owner.quality);
        final int frameSize = enc.getFrameSize() * 2; /* x2 because shorts are 2 bytes. */

        try
        {
            byte[] header = owner.getHeader();

            AudioBuffer buf = owner.bufferPool.get(header.length);
            System.arraycopy(header, 0, buf.data, 0, header.length);
            buf.setLength(header.length);

            owner.output.write(buf);

            ByteArrayOutputStream baos = new ByteArrayOutputStream(4096);
            DataOutputStream dos = new DataOutputStream(baos);

            final byte[] bufIn = new byte[frameSize];
            final byte[] bufOut = new byte[frameSize];

            // A read may return less than a frame: with frameSize 320 and a read of 200, need
            // drops to 120 and offset rises to 200, so the next read fills exactly the missing 120
            // bytes before encoding. A partial frame left when the pipe ends is never encoded.
            int need = frameSize;
            int offset = 0;
            int got = -1;
            while (!owner.stopped && (got = owner.pipeIn.read(bufIn, offset, need)) > 0)
            {

                need -= got;

                if (need == 0)
                {
                    int encoded = enc.encodeFrame(bufIn, bufOut);
                    // writeShort stores the packet length big-endian, so a reader can split the
                    // stream back into packets.
                    dos.writeShort(encoded);
                    dos.write(bufOut, 0, encoded);

                    if (baos.size() > 2048)
                    {
                        buf = owner.bufferPool.get(baos.size());
                        System.arraycopy(baos.toByteArray(), 0, buf.data, 0, baos.size());
                        buf.setLength(baos.size());

                        dos.flush();

                        owner.output.write(buf);
                        baos.reset();
                    }

                    need = frameSize;
                    offset = 0;
                }
                else
                {
                    offset += got;
                }
            }

            // Write any remaining bytes...
            if (baos.size() > 0)
            {
                buf = owner.bufferPool.get(baos.size());
                System.arraycopy(baos.toByteArray(), 0, buf.data, 0, baos.size());
                buf.setLength(baos.size());

                dos.flush();
                owner.output.write(buf);
                baos.reset();
            }
        }
        catch (Exception ex)
        {
            Log.e(SpeexAudioSink.TAG, "Problem while encoding and sending audio", ex);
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

        enc.release();
    }

}
