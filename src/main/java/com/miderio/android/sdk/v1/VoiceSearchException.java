/*
 * Checked exception for VoiceSearch.search; its constructors mirror Exception's: message, cause,
 * both, or none.
 */
package com.miderio.android.sdk.v1;

public class VoiceSearchException extends Exception {
    public VoiceSearchException() {
        super();
    }

    public VoiceSearchException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public VoiceSearchException(String detailMessage) {
        super(detailMessage);
    }

    public VoiceSearchException(Throwable throwable) {
        super(throwable);
    }
}
