/*
 * Holds the pieces that one BaseVoiceSearch.search call builds, so stopRecording, abort and the
 * error callback can reach them later.
 */
package com.miderio.android.sdk.v1.resync;

import com.miderio.android.audio.BytePump;
import com.miderio.android.audio.ByteSource;
import com.miderio.android.audio.stream.HttpStreamDestination;
import com.miderio.android.audio.stream.QueueByteDestination;

/**
 * Holds the parts of a running voice search.
 */
class VoiceSearchState {
    final BaseVoiceSearch owner;

    VoiceSearchState(BaseVoiceSearch owner) {
        this.owner = owner;
    }

    public ByteSource source;
    public BytePump pipeline;
    /**
     * Queues encoded bytes ahead of the transport; VoiceErrorCallback closes it on error.
     */
    public QueueByteDestination wrapper;
    public HttpStreamDestination transport;
}
