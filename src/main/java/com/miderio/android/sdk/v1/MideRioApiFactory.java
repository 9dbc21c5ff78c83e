/*
 * Keeps an endpoint and a user agent, both rejected if null at construction, and builds a new
 * HTTP-backed MideRioApi for them on every newMideRioApi call; no instance is cached or shared
 * between calls.
 */
package com.miderio.android.sdk.v1;

import com.miderio.android.sdk.v1.resync.HttpMideRioApi;

import java.net.URI;

public class MideRioApiFactory {
    private final URI endpoint;
    private final String userAgent;

    public MideRioApiFactory(URI endpoint, String userAgent) {
        if (endpoint == null) {
            throw new IllegalArgumentException("endpoint can't be null");
        }

        if (userAgent == null) {
            throw new IllegalArgumentException("user_agent can't be null");
        }

        this.endpoint = endpoint;
        this.userAgent = userAgent;
    }

    public MideRioApi newMideRioApi() {
        return new HttpMideRioApi(endpoint, userAgent);
    }

}
