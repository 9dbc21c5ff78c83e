package com.miderio.android.audio;

import com.miderio.core.buffer.AudioBuffer;

public interface ByteSource {

    void start();

    void stop() throws StreamException;

    /**
     * Reads the next chunk of bytes from the stream and returns them, or
     * null if the end of stream has been reached.
     */
    AudioBuffer read() throws StreamException;

}
