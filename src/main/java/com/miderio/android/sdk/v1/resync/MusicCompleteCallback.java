package com.miderio.android.sdk.v1.resync;

import com.miderio.android.audio.stream.ResponseListener;

import org.apache.http.Header;

/**
 * Internal callback for the MusicSearch class, used to fire the onSearchComplete on the
 * listener when the query is done.
 */
class MusicCompleteCallback implements ResponseListener {
    final BaseMusicSearch owner;

    MusicCompleteCallback(BaseMusicSearch owner) {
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
