/*
 * Creates music search sessions against one endpoint and user agent, both checked non-null when
 * the factory is built. An AudioRecord yields a PcmRecordResync session. An InputStream yields a
 * StreamMusicSearch that receives the stream's sample rate, sample format, channel count and an
 * AGC flag.
 */
package com.miderio.android.sdk.v1;

import android.content.Context;
import android.media.AudioRecord;

import com.miderio.android.sdk.v1.resync.PcmRecordResync;
import com.miderio.android.sdk.v1.resync.StreamMusicSearch;

import java.io.InputStream;
import java.net.URI;

public class MusicSearchFactory {
    private final URI endpoint;
    private final String userAgent;

    public MusicSearchFactory(URI endpoint, String userAgent) {
        if (endpoint == null) {
            throw new IllegalArgumentException("endpoint can't be null");
        }

        if (userAgent == null) {
            throw new IllegalArgumentException("user_agent can't be null");
        }

        this.endpoint = endpoint;
        this.userAgent = userAgent;
    }

    public MusicSearch newMusicSearch(Context context, final AudioRecord audioRecord) {
        return new PcmRecordResync(context, endpoint, userAgent, audioRecord);
    }

    @Deprecated
    public MusicSearch newMusicSearch(Context context, final InputStream inputStream, final int sampleRate, final boolean agcOn) {
        // Older overload that assumes mono, signed 16-bit little-endian PCM and forwards to the
        // full overload below.
        return newMusicSearch(context, inputStream, sampleRate, PcmFormat.LinearS16LE, /*mono*/1, agcOn);
    }

    /**
     * All arguments are passed through unchecked, including numChannels and sampleRate.
     */
    public MusicSearch newMusicSearch(Context context, final InputStream inputStream, final int sampleRate, final PcmFormat pcmFormat, final int numChannels, final boolean agcOn) {
        return new StreamMusicSearch(context, endpoint, userAgent, inputStream, sampleRate, pcmFormat, numChannels, agcOn);
    }

}
