/*
 * Encodes PCM frames to Speex through native code in the speex_sh library. The constructor checks
 * its arguments and then initializes the native encoder with the mode's code and the quality.
 * getFrameSize and encodeFrame then work on that native state, and release frees it. The released
 * flag makes later release calls, including the one finalize makes, do nothing.
 */
package com.miderio.android.libspeex;

public class SpeexEncoder {

    static {
        System.loadLibrary("speex_sh");
    }

    private long native_context;
    private volatile boolean released;
    private final SpeexMode mode;

    public SpeexEncoder(SpeexMode mode, int quality) {
        if (mode == null) {
            throw new IllegalArgumentException("mode can't be null");
        }

        // Out-of-range values such as 0 or 11 throw here, before native_init runs, so the native
        // side only receives qualities from 1 to 10.
        if (quality < 1 || quality > 10) {
            throw new IllegalArgumentException("quality must be between 1 and 10");
        }

        this.mode = mode;
        native_init(mode.code, quality);
    }

    public void release() {
        if (!released) {
            native_release();
            released = true;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        release();
    }

    /**
     * Queried from the native encoder on every call; nothing is cached in Java.
     */
    public int getFrameSize() {
        return native_getFrameSize();
    }

    public int encodeFrame(byte[] pcm_in, byte[] speex_out) {
        if (pcm_in == null) {
            throw new IllegalArgumentException("pcm_in can't be null");
        }
        if (speex_out == null) {
            throw new IllegalArgumentException("speex_out can't be null");
        }

        // Only null is checked here; the int returned comes straight from the native encoder.
        return native_encodeFrame(pcm_in, speex_out);
    }

    private native void native_init(int mode, int quality);

    private native void native_release();

    private native int native_getFrameSize();

    private native int native_encodeFrame(byte[] pcm_in, byte[] speex_out);

}
