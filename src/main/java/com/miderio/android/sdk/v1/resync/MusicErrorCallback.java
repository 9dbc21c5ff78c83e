/*
 * On a transport error, aborts the owning music search, which stops its pipeline, then passes the
 * exception to the listener if one is set.
 */
package com.miderio.android.sdk.v1.resync;

import com.miderio.android.audio.stream.ErrorListener;

class MusicErrorCallback implements ErrorListener {
    final BaseMusicSearch owner;

    MusicErrorCallback(BaseMusicSearch owner) {
        this.owner = owner;
    }

    @Override
    public void onError(String requestLine, Exception error) {
        owner.abort();
        if (owner.listener != null) {
            owner.listener.onSearchError(error);
        }
    }
}
