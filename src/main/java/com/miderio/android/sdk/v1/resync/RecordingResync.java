/*
 * Resync that records from an AudioRecord, or from the playback PCM source when the device
 * supports it, always with the queue stage enabled. The source is chosen once in the constructor:
 * PlaybackPcmSource only on API level Eclair or later when shouldUseSource() approves, otherwise
 * an AudioRecordSource. createSource() returns that same instance on every call, the sample rate
 * always comes from the recorder, and a shared static BackgroundPriorityRunnable becomes the
 * pump's start hook.
 */
package com.miderio.android.sdk.v1.resync;

import android.content.Context;
import android.media.AudioRecord;
import android.os.Build;

import com.miderio.android.audio.ByteSource;
import com.miderio.android.audio.PausableSource;
import com.miderio.android.audio.stream.AudioRecordSource;

import java.net.URI;

public class RecordingResync
    extends BaseResync
{
    private static final Runnable runnable = new BackgroundPriorityRunnable();
    private final AudioRecord recorder;
    private final PausableSource source;

    public RecordingResync(Context context, URI uri, String userAgent, AudioRecord recorder)
    {
        super(uri, userAgent, true);
        this.recorder = recorder;
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) && (PlaybackPcmSource.shouldUseSource(context))) {
            this.source = new PlaybackPcmSource(context, buffer);
        } else {
            this.source = new AudioRecordSource(recorder, buffer);
        }
    }

    @Override
    protected ByteSource createSource()
    {
        return source;
    }

    @Override
    protected int getSampleRate()
    {
        return recorder.getSampleRate();
    }

    @Override
    protected Runnable getStartRunnable()
    {
        return runnable;
    }
}
