/*
 * Groups the objects that one BaseMusicSearch.search call builds, so stopRecording, abort and the
 * callbacks can reach the source and pump later.
 */
package com.miderio.android.sdk.v1.resync;

import com.miderio.android.audio.BytePump;
import com.miderio.android.audio.ByteDestination;
import com.miderio.android.audio.PausableSource;

/**
 * Holds the parts of a running music search.
 */
class MusicSearchState {
    final BaseMusicSearch owner;

    MusicSearchState(BaseMusicSearch owner) {
        this.owner = owner;
    }

    public PausableSource source;
    public BytePump pipeline;
    public ByteDestination processor;
}
