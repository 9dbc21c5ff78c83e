/*
 * Probes the microphone once, when the class is first loaded, and then hands out AudioRecord
 * objects at the rate that worked. The static block tries 16000 Hz unless the device name matches
 * one of the listed patterns, then falls back to 8000 Hz. It keeps the rate of the first recorder
 * that initializes and releases that recorder straight away. newInstance later builds a fresh mono
 * 16-bit recorder at the stored rate through the same createAudioRecord helper.
 */
package com.miderio.android.sdk.v1;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.util.Log;

public class AudioRecordFactory {
    private static int preferredSampleRate = 16000;
    private static int fallbackSampleRate = 8000;
    /**
     * Set only by the static probe; 0 means neither 16000 nor 8000 Hz produced an initialized
     * recorder.
     */
    private static int bestSampleRate;

    static {

        AudioRecord audioRecord = null;

        // Lower-cased so the substring and prefix checks below match whatever the case of the
        // build value.
        final String device = Build.DEVICE.toLowerCase();

        // devices matching these names skip the preferred rate
        boolean applyNexusWorkaround = device.indexOf("m900") < 0 && !device.startsWith("gt-") && !device.startsWith("sgh-") && !device.startsWith("sph-") && !device.startsWith("sch-");

        if (applyNexusWorkaround) {
            try {
                audioRecord = createAudioRecord(preferredSampleRate);
            } catch (AudioRecordException e) {
                Log.i("AudioRecordFactory", e.getMessage());
            }
        }

        // Reached both when the preferred rate was skipped for the device and when opening it
        // threw.
        if (audioRecord == null) {
            try {
                audioRecord = createAudioRecord(fallbackSampleRate);
            } catch (AudioRecordException e) {
                Log.i("AudioRecordFactory", e.getMessage());
            }
        }

        if (audioRecord != null) {
            // The rate is read back from the recorder, and the probe recorder is released at once
            // so it does not keep holding the audio input.
            bestSampleRate = audioRecord.getSampleRate();
            audioRecord.release();

            System.gc();
        }
        else {
            bestSampleRate = 0;
        }

        Log.i("AudioRecordFactory", "Best available sampling rate: " + bestSampleRate);

    }

    public static int getBestAvailableSampleRate() {
        return bestSampleRate;
    }

    /**
     * Each call builds a new recorder that the caller then owns and must release; the same
     * exception is thrown if the stored rate cannot be opened.
     */
    public static AudioRecord newInstance() throws AudioRecordException {

        return createAudioRecord(bestSampleRate);
    }

    private static AudioRecord createAudioRecord(final int sampleRate) throws AudioRecordException {
        // sampleRate * 10 * 2 bytes, raised to the minimum buffer size if that is larger
        int bufferSize = sampleRate * 10 * 2;
        int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);

        // getMinBufferSize signals an unsupported rate with these codes, so the rate is rejected
        // before any recorder is constructed.
        if (minBufferSize == AudioRecord.ERROR_BAD_VALUE || minBufferSize == AudioRecord.ERROR) {
            throw new AudioRecordException("AudioRecord does not support sample rate " + sampleRate);
        }

        // Worked example: at 8000 Hz the request is 8000 * 10 * 2 = 160000 bytes, which is ten
        // seconds of mono 16-bit samples; the platform minimum replaces it only if larger.
        bufferSize = Math.max(minBufferSize, bufferSize);
        final AudioRecord ar = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, sampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        // A recorder that did not reach STATE_INITIALIZED is released before the throw, so its
        // native resources are not held.
        if (ar == null || ar.getState() != AudioRecord.STATE_INITIALIZED) {
            if (ar != null) {
                ar.release();
            }
            throw new AudioRecordException("Can't create a new AudioRecord @ " + sampleRate + "Hz");
        }

        return ar;
    }

    /**
     * Checked failure from createAudioRecord and newInstance; the static probe catches it and only
     * logs the message.
     */
    @SuppressWarnings("serial")
    public static class AudioRecordException extends Exception {
        public AudioRecordException() {
            super();
        }

        public AudioRecordException(String detailMessage, Throwable throwable) {
            super(detailMessage, throwable);
        }

        public AudioRecordException(String detailMessage) {
            super(detailMessage);
        }

        public AudioRecordException(Throwable throwable) {
            super(throwable);
        }
    }
}
