/*
 * Adapts an InputStream to ByteSource, reading up to 8192 bytes per call into buffers from its own
 * pool. start() does nothing, and stop() closes the stream once. After that, read() returns null,
 * as it does at end of stream.
 */
package com.miderio.android.audio.stream;

import com.miderio.core.buffer.AudioBuffer;
import com.miderio.core.buffer.BufferPool;
import com.miderio.android.audio.ByteSource;
import com.miderio.android.audio.StreamException;
import com.miderio.android.speex.util.LogTag;

import java.io.IOException;
import java.io.InputStream;

public class InputStreamSource implements ByteSource {

    private static final String TAG = LogTag.tagFor(InputStreamSource.class);

    private final InputStream input;
    private final BufferPool pool;
    private boolean closed;

    public InputStreamSource(InputStream input) {
        this.input = input;
        pool = new BufferPool(8192);
    }

    public void start() {
    }

    public void stop() throws StreamException {
        if (!closed) {
            closed = true;
            try {
                input.close();
            } catch (IOException e) {
                throw new StreamException(e);
            }
        }
    }

    public AudioBuffer read() throws StreamException {
        AudioBuffer buf = null;
        if (!closed) {
            try {
                buf = pool.obtain(8192);
                int read = input.read(buf.data);
                // InputStream.read returns -1 at end of stream; a zero count is treated the same
                // way.
                if (read > 0) { // not end of stream
                    buf.setLength(read);
                } else {
                    pool.recycle(buf);
                    buf = null;
                }
            } catch (IOException e) {
                // An IOException after stop() has closed the stream is taken as the end, not an
                // error, so read() returns null.
                if (!closed) { // In case we're being asynchronously stopped
                    throw new StreamException(e);
                }
                if (buf != null) {
                    pool.recycle(buf);
                    buf = null;
                }
            }
        }
        return buf;
    }
}
