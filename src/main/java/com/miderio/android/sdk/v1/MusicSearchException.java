/*
 * Checked exception for MusicSearch.search and stopRecording; its constructors mirror Exception's:
 * message, cause, both, or none.
 */
package com.miderio.android.sdk.v1;

public class MusicSearchException extends Exception {
    public MusicSearchException() {
        super();
    }

    public MusicSearchException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public MusicSearchException(String detailMessage) {
        super(detailMessage);
    }

    public MusicSearchException(Throwable throwable) {
        super(throwable);
    }
}
