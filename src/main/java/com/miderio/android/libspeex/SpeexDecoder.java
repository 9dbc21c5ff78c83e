/*
 * Java side of a native Speex decoder from the speex_sh library; Java code never touches
 * native_context, and once a release call has finished, the released flag turns later release
 * calls, including the one from finalize, into no-ops.
 */
package com.miderio.android.libspeex;

public class SpeexDecoder {

    static {
        System.loadLibrary("speex_sh");
    }

    private long native_context;
    private volatile boolean released;

    public void release() {
        if (!released) {
            native_release();
            released = true;
        }
    }

    @Override protected void finalize() throws Throwable {
        super.finalize();
        release();
    }

    private native void native_init(int mode);
    private native void native_release();
    private native int native_getFrameSize();
    private native int native_decodeFrame(byte[] speex_in, byte[] pcm_out);

}
