/*
 * Pairs each Speex band mode with the integer handed to the native encoders and its sample rate in
 * Hz.
 */
package com.miderio.android.libspeex;

public enum SpeexMode {
    NARROWBAND(0, 8000),
    WIDEBAND(1, 16000),
    ULTRAWIDEBAND(2, 32000);

    // mode code passed to the native init
    public final int code;
    public final int sampleRate;

    private SpeexMode(int code, int sampleRate) {
        this.code = code;
        this.sampleRate = sampleRate;
    }

    /**
     * Exact match only: 16000 gives WIDEBAND, while a rate such as 44100 matches no constant and
     * returns null.
     */
    public static SpeexMode fromSampleRate(int sampleRate) {
        for (final SpeexMode sm : SpeexMode.values()) {
            if (sampleRate == sm.sampleRate) {
                return sm;
            }
        }

        return null;
    }
}
