/*
 * When the HTTP transport delivers a response, first aborts the owning voice search's pipeline,
 * then hands the response text to the listener if one is set.
 */
package com.miderio.android.sdk.v1.resync;

import com.miderio.android.audio.stream.ResponseListener;

import org.apache.http.Header;

class VoiceCompleteCallback implements ResponseListener {
    final BaseVoiceSearch owner;

    VoiceCompleteCallback(BaseVoiceSearch owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(Header[] headers, String result) {
        owner.abort();
        if (owner.listener != null) {
            owner.listener.onSearchComplete(result);
        }
    }
}
