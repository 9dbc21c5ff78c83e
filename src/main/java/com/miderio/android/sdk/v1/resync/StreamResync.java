/*
 * Resync over a caller-supplied InputStream at a caller-given sample rate, wrapped once in a
 * PausableStreamSource that createSource() returns on every call. The sample rate must be 8000 or
 * 16000 for resync() to proceed, and resampling is passed to the superclass unchanged.
 */
package com.miderio.android.sdk.v1.resync;

import android.content.Context;

import com.miderio.android.audio.ByteSource;
import com.miderio.android.audio.stream.PausableStreamSource;

import java.io.InputStream;
import java.net.URI;

public class StreamResync
    extends BaseResync
{
    private final int sampleRate;
    private final PausableStreamSource streamSource;

    public StreamResync(Context context, URI uri, String userAgent, InputStream source, int sampleRate, boolean resampling)
    {
        super(uri, userAgent, resampling);
        this.sampleRate = sampleRate;
        this.streamSource = new PausableStreamSource(source, sampleRate);
    }

    @Override
    protected ByteSource createSource()
    {
        return streamSource;
    }

    @Override
    protected int getSampleRate()
    {
        return sampleRate;
    }
}
