/*
 * Callback receiving the response headers and decoded body text.
 */
package com.miderio.android.audio.stream;

import org.apache.http.Header;

public interface ResponseListener {
    void onResponse(Header[] headers, String responseBody);
}
