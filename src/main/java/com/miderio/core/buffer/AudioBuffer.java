package com.miderio.core.buffer;

/**
 * A byte array holding audio (PCM or encoded) plus the number of bytes in
 * use.  A buffer with a capacity of 0 marks the end of a stream.
 */
public class AudioBuffer {

    public final byte[] data;
    private int length;

    public AudioBuffer(int capacity) {
        data = new byte[capacity];
    }

    public int capacity() {
        return data.length;
    }

    public int length() {
        return length;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }
}
