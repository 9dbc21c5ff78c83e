/*
 * Linear PCM sample encodings, each carrying its size in bytes per sample.
 */
package com.miderio.android.audio;

public enum SampleFormat {

    LinearS16LE(2),
    LinearS32LE(4);

    private final int bytesPerSample;

    private SampleFormat(int bytesPerSample) {
        this.bytesPerSample = bytesPerSample;
    }

    public int getBytesPerSample() {
        return bytesPerSample;
    }

}
