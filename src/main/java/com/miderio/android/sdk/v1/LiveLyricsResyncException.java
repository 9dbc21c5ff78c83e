/*
 * Checked exception declared by LiveLyricsResync.resync; its four constructors mirror Exception's,
 * taking a message, a cause, both, or neither.
 */
package com.miderio.android.sdk.v1;

public class LiveLyricsResyncException extends Exception {
    public LiveLyricsResyncException() {
        super();
    }

    public LiveLyricsResyncException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public LiveLyricsResyncException(String detailMessage) {
        super(detailMessage);
    }

    public LiveLyricsResyncException(Throwable throwable) {
        super(throwable);
    }
}
