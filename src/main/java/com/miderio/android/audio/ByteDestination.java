package com.miderio.android.audio;

import com.miderio.core.buffer.AudioBuffer;

public interface ByteDestination {

    void open() throws StreamException;

    /**
     * Writes bytes out.
     *
     * @param b The buffer to write.  Passing null indicates the end of the
     *          stream.
     */
    void write(AudioBuffer b) throws StreamException;

    void close();

}
