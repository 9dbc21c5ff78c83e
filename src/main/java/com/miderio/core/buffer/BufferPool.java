package com.miderio.core.buffer;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands out AudioBuffers and takes them back for reuse.  Shared by the
 * threads of one pipeline, so all access is synchronized.
 */
public class BufferPool {

    // Buffers are never allocated smaller than this.
    private final int bufferSize;
    private final List<AudioBuffer> free = new ArrayList<AudioBuffer>();

    public BufferPool(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    /**
     * Returns a buffer whose data holds at least size bytes, with a length of 0.
     */
    public synchronized AudioBuffer obtain(int size) {
        for (int i = free.size() - 1; i >= 0; i--) {
            AudioBuffer b = free.get(i);
            if (b.capacity() >= size) {
                free.remove(i);
                b.setLength(0);
                return b;
            }
        }
        return new AudioBuffer(Math.max(size, bufferSize));
    }

    public AudioBuffer get(int size) {
        return obtain(size);
    }

    public synchronized void recycle(AudioBuffer b) {
        if (b != null && b.capacity() > 0) {
            free.add(b);
        }
    }
}
