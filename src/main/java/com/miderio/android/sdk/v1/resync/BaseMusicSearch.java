package com.miderio.android.sdk.v1.resync;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.miderio.core.buffer.BufferPool;
import com.miderio.android.audio.BytePump;
import com.miderio.android.audio.PausableSource;
import com.miderio.android.audio.StreamException;
import com.miderio.android.audio.stream.AudioRecordSource;
import com.miderio.android.audio.stream.HttpStreamDestination;
import com.miderio.android.audio.stream.QueueByteDestination;
import com.miderio.android.audio.stream.ResamplingSink;
import com.miderio.android.audio.stream.SpeexAudioSink;
import com.miderio.android.speex.util.LogTag;
import com.miderio.android.sdk.v1.MusicSearch;
import com.miderio.android.sdk.v1.MusicSearch.MusicSearchListener;
import com.miderio.android.sdk.v1.PcmFormat;

import java.net.URI;

/**
 * Implementation of MusicSearch.  Subclasses will implement a fixed data source.
 */
public abstract class BaseMusicSearch implements MusicSearch {
    private static final String LOG_TAG = LogTag.tagFor(BaseMusicSearch.class);

    private final Context context;
    private final URI uri;
    private final String userAgent;
    private final boolean useGainControl;
    private MusicSearchState state;
    MusicSearchListener listener;

    protected final BufferPool buffer;

    /**
     * Creates a music search.
     *
     * @param uri server to connect to
     * @param userAgent user agent string to send to the server
     * @param useGainControl true to enable automatic gain control
     */
    public BaseMusicSearch(Context context, URI uri, String userAgent, boolean useGainControl) {
        this.context = context;
        this.uri = uri;
        this.userAgent = userAgent;
        this.useGainControl = useGainControl;

        this.buffer = new BufferPool(1024);
    }


    /**
     * Get the task to run before the pipeline starts processing.
     */
    protected Runnable getStartupTask() {
        return null;        // by default, no startup task
    }

    @Override
    public void setMusicSearchListener(MusicSearchListener listener) {
        this.listener = listener;
    }

    @Override
    public void search() {
        final MusicSearchState newState = new MusicSearchState(this);

        HttpStreamDestination transport = new HttpStreamDestination(uri, userAgent, this.buffer);
        transport.setResponseListener(new MusicCompleteCallback(this));
        transport.setErrorListener(new MusicErrorCallback(this));
        newState.processor = transport;

        if (useGainControl) {
            // wrap the HTTP destination with a queueing destination for gain control
            newState.processor = new QueueByteDestination(newState.processor);
        }

        final int inputSampleRate = getSampleRate();
        final boolean resample = needsResampling();
        final int speexEncodeRate = resample ? 16000 : inputSampleRate;
        newState.processor = new SpeexAudioSink(speexEncodeRate, 10, newState.processor, this.buffer);

        if (resample) {
            // anything other than 8000 or 16000 Hz mono LinearS16LE is converted
            // to 16000 Hz by the resampling destination.
            newState.processor = new ResamplingSink(getChannels(), getFormat().wrapped, inputSampleRate, 16000, 4, newState.processor, this.buffer);
        }
        
        newState.source = createSource();
        newState.pipeline = new BytePump();
        newState.pipeline.setStartHook(getStartupTask());
        newState.pipeline.setSource(newState.source);
        newState.pipeline.setDestination(newState.processor);
        this.state = newState;

        activateAudioManager(newState.source);

        try {
            this.state.pipeline.start();
        } catch (Exception e) {
            deactivateAudioManager(newState.source);
            if (listener != null) {
                listener.onSearchError(e);
            }
        }
    }
    
    public void activateAudioManager(PausableSource source) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
			if (PlaybackPcmSource.isAvailable(context) && (source instanceof AudioRecordSource)) {
				PlaybackPcmSource.enableAudioPath (context);
			}
		}
    }
    
    public void deactivateAudioManager(PausableSource source) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
			if (PlaybackPcmSource.isAvailable(context) && (source instanceof AudioRecordSource)) {
				PlaybackPcmSource.disableAudioPath (context);
				
				Log.d(LOG_TAG, "Calling AudioManager active_ap=miderio,micstop");
			}
		}
    }

    @Override
    public void stopRecording() {
        if (state != null && state.source != null) {
            state.source.pause();
            deactivateAudioManager(state.source);
        }
    }

    @Override
    public void abort() {
        if (state != null) {
            try {
                state.pipeline.stop();
            } catch (StreamException e) {
                // nothing to do, really.
            }
            deactivateAudioManager(state.source);
        }
    }

    /**
     * Does the PCM Stream need resampling to be sent to the Speex encoder?
     *
     * If the current PCM source is:
     *
     *   + 8Khz 16-bit mono little-endian
     *   + 16Khz 16-bit mono little-endian
     * 
     * ... then don't resample
     *
     * Otherwise use a resampling sink to convert it to 16Khz mono LE
     */
    private boolean needsResampling() {
        final int inputSampleRate = getSampleRate();
        final PcmFormat inputFormat = getFormat();
        final int inputChannels = getChannels();

        if ((inputSampleRate == 8000 || inputSampleRate == 16000) &&
                (inputFormat == PcmFormat.LinearS16LE) &&
                inputChannels <= 1)
        {
            return false;
        }

        return true;
    }

    /**
     * Create a PausableSource to act as the data provider to the pipeline.
     */
    protected abstract PausableSource createSource();

    /**
     * @return the sample rate of the PCM data from the source.
     */
    protected abstract int getSampleRate();

    /**
     * @return the format of the PCM data from the source.
     */
    protected abstract PcmFormat getFormat();

    /**
     * @return how many channels of audio there are in the PCM data from the source.
     */
    protected abstract int getChannels();

}
