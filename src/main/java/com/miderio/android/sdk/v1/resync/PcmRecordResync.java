/*
 * Chooses between the playback PCM source and an AudioRecordSource at construction and reports
 * audio parameters to the superclass: the recorder's sample rate and channel count, with
 * PcmFormat.LinearS16LE as the format. createSource() returns the one source built in the
 * constructor, and getStartupTask() returns a shared static BackgroundPriorityRunnable.
 */
package com.miderio.android.sdk.v1.resync;

import android.content.Context;
import android.media.AudioRecord;
import android.os.Build;

import com.miderio.android.audio.PausableSource;
import com.miderio.android.audio.stream.AudioRecordSource;
import com.miderio.android.sdk.v1.PcmFormat;

import java.net.URI;

public class PcmRecordResync
    extends BaseMusicSearch
{
    private static final Runnable runnable = new BackgroundPriorityRunnable();
    private final AudioRecord recorder;
    private final PausableSource source;

    public PcmRecordResync(
        Context context, URI uri, String userAgent, AudioRecord recorder
    ) {
        super(context, uri, userAgent, true);
        this.recorder = recorder;
        // The playback source is used only on API level Eclair or later and when shouldUseSource()
        // approves; otherwise the given recorder is wrapped.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) && (PlaybackPcmSource.shouldUseSource(context))) {
            this.source = new PlaybackPcmSource(context, buffer);
        } else {
            this.source = new AudioRecordSource(recorder, buffer);
        }
    }

    @Override
    protected PausableSource createSource()
    {
        return source;
    }

    @Override
    protected int getSampleRate()
    {
        return recorder.getSampleRate();
    }
    
    @Override
    protected Runnable getStartupTask()
    {
        return runnable;
    }

    @Override
    protected PcmFormat getFormat()
    {
        return PcmFormat.LinearS16LE;
    }

    @Override
    protected int getChannels()
    {
        return recorder.getChannelCount();
    }
}
