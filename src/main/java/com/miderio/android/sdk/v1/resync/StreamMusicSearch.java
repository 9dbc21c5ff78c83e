package com.miderio.android.sdk.v1.resync;

import android.content.Context;

import com.miderio.android.audio.PausableSource;
import com.miderio.android.audio.stream.PausableStreamSource;
import com.miderio.android.sdk.v1.PcmFormat;

import java.io.InputStream;
import java.net.URI;

/**
 * A MusicSearch for processing music from an InputStream.
 */
public class StreamMusicSearch extends BaseMusicSearch {
    private final int sampleRate;
    private final int channels;
    private final PcmFormat format;
    private final PausableStreamSource inputStream;

    /**
     * Music searches from an input stream.
     *
     * @param context application context
     * @param serverUri MideRio API server
     * @param userAgent user agent string to send to the server
     * @param inputStream stream to read from
     * @param sampleRate input data sample rate
     * @param format input data format
     * @param channels how many channels are in the input data
     * @param useGainControl true to use automatic gain control
     */
    public StreamMusicSearch(final Context context,
                             URI serverUri,
                             String userAgent,
                             InputStream inputStream,
                             int sampleRate,
                             PcmFormat format,
                             int channels,
                             boolean useGainControl)
    {
        super (context, serverUri, userAgent, useGainControl);
        this.sampleRate = sampleRate;
        this.format = format;
        this.channels = channels;
        this.inputStream = new PausableStreamSource(inputStream, sampleRate);
    }
    
    @Override
    protected PausableSource createSource() {
        return this.inputStream;
    }

    @Override
    protected int getSampleRate() { 
        return this.sampleRate;
    }

    @Override
    protected PcmFormat getFormat() {
        return this.format;
    }

    @Override
    protected int getChannels() {
        return this.channels;
    }
}
