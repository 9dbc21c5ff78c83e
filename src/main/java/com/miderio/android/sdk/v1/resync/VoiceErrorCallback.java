/*
 * On a transport error, closes the current pipeline's queueing wrapper, ignoring any failure or a
 * search never started, then reports the error to the listener; unlike the music search callback
 * it does not call abort.
 */
package com.miderio.android.sdk.v1.resync;

import com.miderio.android.audio.stream.ErrorListener;

class VoiceErrorCallback implements ErrorListener {
    final BaseVoiceSearch owner;

    VoiceErrorCallback(BaseVoiceSearch owner) {
        this.owner = owner;
    }

    @Override public void onError(String requestLine, Exception error) {
        try {
            if (owner.pipeline != null) {
                owner.pipeline.wrapper.close();
            }
        } catch (Exception e) {
            // do nothing
        }

        if (owner.listener != null) {
            owner.listener.onSearchError(error);
        }
    }
}
