/*
 * Public PCM sample formats; each constant wraps the matching internal SampleFormat value, exposed
 * through the wrapped field.
 */
package com.miderio.android.sdk.v1;

import com.miderio.android.audio.SampleFormat;

public enum PcmFormat {
    LinearS16LE(SampleFormat.LinearS16LE),
    LinearS32LE(SampleFormat.LinearS32LE);

    public final SampleFormat wrapped;

    PcmFormat(final SampleFormat wrapped) {
        this.wrapped = wrapped;
    }
}
