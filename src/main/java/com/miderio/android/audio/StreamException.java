/*
 * Checked exception for stream failures, optionally wrapping the underlying cause.
 */
package com.miderio.android.audio;

public class StreamException extends Exception {
    public StreamException() {
        super();
    }

    public StreamException(Throwable throwable) {
        super(throwable);
    }
}
