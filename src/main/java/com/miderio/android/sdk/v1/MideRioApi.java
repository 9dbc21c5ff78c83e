/*
 * Runs a Request and returns the reply as a String, or throws MideRioApiException.
 */
package com.miderio.android.sdk.v1;

public interface MideRioApi {
    String exec(Request request) throws MideRioApiException;

}
