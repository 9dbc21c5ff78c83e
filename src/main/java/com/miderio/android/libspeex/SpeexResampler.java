/*
 * Native sample-rate converter. The constructor passes the channel count, input rate, output rate
 * and quality straight to native_init without checks. processInt hands the buffers and their
 * lengths to the native side, and getNumSamplesWritten reads a count back from it. release and
 * finalize follow the same flag-guarded teardown as the codec classes.
 */
package com.miderio.android.libspeex;

public class SpeexResampler {

    private long native_context;

    private volatile boolean released;

    static {
        System.loadLibrary("speex_sh");
    }

    public SpeexResampler(int num_channels, int in_rate, int out_rate, int quality) {
        native_init(num_channels, in_rate, out_rate, quality);
    }

    public void release() {
        if (! released) {
            native_release();
            released = true;
        }
    }

    @Override protected void finalize() throws Throwable {
        super.finalize();
        release();
    }

    /**
     * The lengths are forwarded exactly as given; they are not derived from the arrays, and the
     * return value is the native result.
     */
    public int processInt(byte[] in, int in_length, byte[] out, int out_length) {
        return native_processInt(in, in_length, out, out_length);
    }

    public int getNumSamplesWritten() {
        return native_getNumSamplesWritten();
    }

    private native int native_getNumSamplesProcessed();

    private native void native_init(int num_channels, int in_rate, int out_rate, int quality);

    private native void native_release();

    private native int native_processInt(byte[] in, int in_length, byte[] out, int out_length);

    private native int native_getNumSamplesWritten();

}
