/*
 * Checked exception thrown by MideRioApi.exec; its constructors mirror Exception's, accepting a
 * message, a cause, both, or nothing.
 */
package com.miderio.android.sdk.v1;

public class MideRioApiException extends Exception {
    public MideRioApiException() {
        super();
    }

    public MideRioApiException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public MideRioApiException(String detailMessage) {
        super(detailMessage);
    }

    public MideRioApiException(Throwable throwable) {
        super(throwable);
    }
}
