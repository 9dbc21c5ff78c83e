/*
 * InputStreamSource that also satisfies PausableSource. pause() does nothing, and each read
 * records the buffer's RMS level in lastLevel, or 0 when the stream returns null.
 */
package com.miderio.android.audio.stream;

import com.miderio.core.buffer.AudioBuffer;
import com.miderio.android.audio.PausableSource;
import com.miderio.android.audio.StreamException;
import com.miderio.android.speex.util.AudioLevel;

import java.io.InputStream;

public class PausableStreamSource extends InputStreamSource implements PausableSource {

    private final int rate; // unused
    private int lastLevel;

    public PausableStreamSource(InputStream input, int rate) {
        super(input);
        this.rate = rate;
    }

    @Override
    public void start() {
        super.start();
    }

    @Override
    public void stop() throws StreamException {
        super.stop();
    }

    @Override
    public AudioBuffer read() throws StreamException {
        AudioBuffer buf = super.read();
        if (buf != null) {
            // The level covers only the bytes actually read, buf.length(), not the whole 8192-byte
            // buffer.
            lastLevel = AudioLevel.rmsLevel(buf.data, 0, buf.length());
        } else {
            lastLevel = 0;
        }
        return buf;
    }

    public void pause() {
    }
}
