/*
 * Streams audio from a subclass-supplied source to an HTTP endpoint and reports the server's reply
 * to a listener. resync() checks the sample rate, then wires a BytePump that pulls from
 * createSource() and pushes through a SpeexAudioSink, an optional QueueByteDestination and finally
 * an HttpStreamDestination. The HTTP destination's response and error callbacks both abort the
 * pump before notifying the listener. stopRecording() ends capture while the upload goes on;
 * abort() halts the pump. One BufferPool is shared by the encoder, the HTTP destination and the
 * subclass sources.
 */
package com.miderio.android.sdk.v1.resync;

import com.miderio.core.buffer.BufferPool;
import com.miderio.android.audio.ByteDestination;
import com.miderio.android.audio.ByteSource;
import com.miderio.android.audio.BytePump;
import com.miderio.android.audio.StreamException;
import com.miderio.android.audio.stream.HttpStreamDestination;
import com.miderio.android.audio.stream.QueueByteDestination;
import com.miderio.android.audio.stream.SpeexAudioSink;
import com.miderio.android.sdk.v1.LiveLyricsResync;
import com.miderio.android.sdk.v1.LiveLyricsResync.LiveLyricsResyncListener;
import com.miderio.android.sdk.v1.LiveLyricsResyncException;

import org.apache.http.Header;

import java.net.URI;

public abstract class BaseResync
    implements LiveLyricsResync
{
    /**
     * Created in the constructor, so subclasses can hand it to their own sources while they are
     * constructed, after super() returns.
     */
    protected final BufferPool buffer;
    private final String tag;
    private final URI uri;
    private final boolean resampling;
    /**
     * The pipeline started by the latest resync(); stopRecording() and abort() act only on it, and
     * a later resync() replaces it.
     */
    private ResyncTask task;
    
    /**
     * Package-visible so the result and error handlers can read it; it may stay null, in which
     * case results and errors are dropped.
     */
    LiveLyricsResyncListener listener;

    public BaseResync(URI uri, String tag, boolean resampling)
    {
        this.uri = uri;
        this.tag = tag;
        this.resampling = resampling;
        this.buffer = new BufferPool(1024);
    }
    
    /**
     * Passed to BytePump.setStartHook by resync(); this default returns null, and subclasses
     * override it to supply a hook.
     */
    protected Runnable getStartRunnable()
    {
        return null;
    }

    @Override
    public void setLiveLyricsResyncListener(LiveLyricsResyncListener listener)
    {
        this.listener = listener;
    }

    protected abstract ByteSource createSource();

    /**
     * Must return 8000 or 16000 or resync() throws; resync() calls it twice, once for the check
     * and once for the encoder, so it should return the same value both times.
     */
    protected abstract int getSampleRate();

    /**
     * Starts a background process to proceed through the recording process
     * necessary to produce resync queries.
     */
    @Override
    public void resync()
        throws LiveLyricsResyncException
    {
        int sampleRate = getSampleRate();
        if (sampleRate != 8000 && sampleRate != 16000) {
            throw new LiveLyricsResyncException("Sample rate for resync must be 8000 or 16000");
        }

        // The destinations wrap each other from the inside out: the last one built is what the
        // pump writes to, so data flows through the encoder, then the optional queue, then the
        // HTTP upload.
        ResyncTask resyncTask = new ResyncTask(this);
        HttpStreamDestination httpDestination =
            new HttpStreamDestination(uri, tag, buffer);
        httpDestination.setResponseListener(new ResyncResultHandler(this));
        httpDestination.setErrorListener(new ResyncErrorHandler(this));

        resyncTask.recorderHandle = httpDestination;
        // Only when resampling is set does a QueueByteDestination sit between the encoder and the
        // HTTP destination.
        if (resampling) {
            resyncTask.recorderHandle =
                new QueueByteDestination(resyncTask.recorderHandle);
        }
        resyncTask.recorderHandle =
            new SpeexAudioSink(
                getSampleRate(), 10, resyncTask.recorderHandle, buffer
            );
        resyncTask.source = createSource();
        resyncTask.taskQueue = new BytePump();
        resyncTask.taskQueue.setStartHook(getStartRunnable());
        resyncTask.taskQueue.setSource(resyncTask.source);
        resyncTask.taskQueue.setDestination(resyncTask.recorderHandle);

        try {
            // Stored before start() so stopRecording() and abort() reach this task even if start()
            // throws; such failures go to the listener instead of being thrown, and are lost when
            // no listener is set.
            this.task = resyncTask;
            this.task.taskQueue.start();
        } catch(Exception e) {
            if (listener != null) { listener.onResyncError(e); }
        }
    }

    /**
     * Calling this method indicates the end of a resync process and stops
     * the audio source.  This does not interrupt network operations.
     */
    @Override
    public void stopRecording()
    {
        // Before any resync() the task is null and this does nothing; a StreamException from
        // stopping the source is ignored.
        if ((task != null) && (task.source != null)) {
            try {
                task.source.stop();
            } catch(StreamException e) {
                // swallow it
            }
        }
    }

    /**
     * Calling this method stops the pump that processes the resync stream.
     */
    @Override
    public void abort()
    {
        if (task != null) {
            try {
                task.taskQueue.stop();
            } catch(StreamException e) {
                // swallow it
            }
        }
    }


/////////////////////////////////////////////////////////////////////////////////////////////////////
/////////////////////// Support Classes /////////////////////////////////////////////////////////////
/////////////////////////////////////////////////////////////////////////////////////////////////////

    static class ResyncTask
    {
        /**
         * Back reference to the creating BaseResync; the public fields below are filled in by
         * resync() after construction.
         */
        final BaseResync owner;
        public BytePump taskQueue;
        public ByteDestination recorderHandle;
        public ByteSource source;

        ResyncTask(BaseResync owner)
        {
            this.owner = owner;
        }
    }

    static class ResyncResultHandler
        implements com.miderio.android.audio.stream.ResponseListener
    {
        final BaseResync resync;

        ResyncResultHandler(BaseResync resync)
        {
            this.resync = resync;
        }

        @Override
        public void onResponse(Header[] headers, String qbsResponse)
        {
            // Stops the pump before the response text reaches the listener, so no more audio is
            // pulled once a reply has arrived.
            resync.abort();
            if (resync.listener != null) {
                resync.listener.onResyncComplete(qbsResponse);
            }
        }
    }

    static class ResyncErrorHandler
        implements com.miderio.android.audio.stream.ErrorListener
    {
        final BaseResync resync;

        ResyncErrorHandler(BaseResync resync)
        {
            this.resync = resync;
        }

        @Override
        public void onError(String message, Exception e)
        {
            // Same order as on success; only the exception reaches the listener, and the message
            // is not passed on.
            resync.abort();
            if (resync.listener != null) {
                resync.listener.onResyncError(e);
            }
        }
    }
}
