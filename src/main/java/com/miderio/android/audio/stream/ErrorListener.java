/*
 * Callback receiving a message and the exception when streaming fails.
 */
package com.miderio.android.audio.stream;

public interface ErrorListener {
    public void onError(String msg, Exception e);
}
