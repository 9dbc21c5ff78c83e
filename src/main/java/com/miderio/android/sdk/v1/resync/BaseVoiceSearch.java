package com.miderio.android.sdk.v1.resync;

import com.miderio.core.buffer.BufferPool;
import com.miderio.android.audio.BytePump;
import com.miderio.android.audio.ByteSource;
import com.miderio.android.audio.StreamException;
import com.miderio.android.audio.stream.HttpStreamDestination;
import com.miderio.android.audio.stream.QueueByteDestination;
import com.miderio.android.audio.stream.SpeexAudioSink;
import com.miderio.android.sdk.v1.VoiceSearch;
import com.miderio.android.sdk.v1.VoiceSearch.VoiceSearchListener;
import com.miderio.android.sdk.v1.VoiceSearchException;

import java.net.URI;

/**
 * Base class for a voice search.  Subclasses will provide a
 * concrete data source.
 */
public abstract class BaseVoiceSearch implements VoiceSearch {
    private final URI serverUri;
    private final String userAgent;

    VoiceSearchState pipeline;
    VoiceSearchListener listener;

    protected final BufferPool buffer;

    /**
     * Creates a voice search.
     *
     * @param serverUri server to connect to
     * @param userAgent user agent string to send to the server
     */
    public BaseVoiceSearch(URI serverUri, String userAgent) {
        this.serverUri = serverUri;
        this.userAgent = userAgent;

        this.buffer = new BufferPool(1024);
    }

    /**
     * @return a runnable that will be executed before data is sent for processing.
     */
    protected abstract Runnable getStartupTask();

    /**
     * @return the sample rate to encode the speex data at.  Must be one of 8000 or 16000.
     */
    protected abstract int getSampleRate();

    /**
     * Construct the source of the audio.
     */
    protected abstract ByteSource createSource();

    @Override
    public void setVoiceSearchListener(VoiceSearchListener listener) {
        this.listener = listener;
    }

    @Override
    public void search() throws VoiceSearchException {
        int rate = getSampleRate();
        if (rate != 8000 && rate != 16000) {
            throw new VoiceSearchException("Sample rate for voice searches must be 8000 or 16000");
        }

        VoiceSearchState newPipeline = new VoiceSearchState(this);

        newPipeline.transport = new HttpStreamDestination(serverUri, userAgent, buffer);
        newPipeline.transport.setResponseListener(new VoiceCompleteCallback(this));
        newPipeline.transport.setErrorListener(new VoiceErrorCallback(this));

        newPipeline.wrapper = new QueueByteDestination(newPipeline.transport);
        SpeexAudioSink encoder = new SpeexAudioSink(getSampleRate(), 10, newPipeline.wrapper, this.buffer);
        newPipeline.source = createSource();

        newPipeline.pipeline = new BytePump();
        newPipeline.pipeline.setStartHook(getStartupTask());
        newPipeline.pipeline.setSource(newPipeline.source);
        newPipeline.pipeline.setDestination(encoder);


        try {
            this.pipeline = newPipeline;
            this.pipeline.pipeline.start();
        } catch (Exception e) {
            if (listener != null) {
                listener.onSearchError(e);
            }
        }
    }

    @Override
    public void stopRecording() {
        if (this.pipeline != null && this.pipeline.source != null) {
            try {
                this.pipeline.source.stop();
            } catch (StreamException e) {
                // that's ok, we won't really be sending anything anyway.
            }
        }
    }

    @Override
    public void abort() {
        if (this.pipeline != null) {
            try {
                this.pipeline.pipeline.stop();
            } catch (StreamException e) {
                // that's ok, we won't really send anything anyway.
            }
        }
    }
}
