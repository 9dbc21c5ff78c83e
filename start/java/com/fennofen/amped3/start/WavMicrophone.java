/*
 * feed parses the WAV file once into per-channel samples and installs a source provider on
 * ShadowAudioRecord. The first read from each AudioRecord creates a WavMicrophone holding the file
 * already converted to that recorder's sample rate and channel count. Each instance remembers when
 * its first read happened and how many bytes it has handed out. Every read sleeps until the wall
 * clock catches up with that count. The short-array read goes through the byte-array read, so both
 * share one position and one pace.
 */
package com.fennofen.amped3.start;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowChoreographer;

import android.media.AudioRecord;

/**
 * The host's microphone (the start's {@code mic <file>}): every AudioRecord the app opens hears a WAV file (16-bit
 * PCM), converted to the recorder's rate and channel count, at the pace a real microphone delivers it; after the
 * file's end it hears silence.
 */
public final class WavMicrophone implements ShadowAudioRecord.AudioRecordSource {

    /**
     * 16-bit little-endian frames, already in the recorder's rate and channel layout.
     */
    private final byte[] pcm;
    /**
     * Rate times channels times 2 bytes; together with delivered, this decides how long a read
     * waits.
     */
    private final int bytesPerSecond;
    /**
     * -1 until the first read starts the clock, so pacing counts from when the app starts reading,
     * not from creation.
     */
    private long startNanos = -1;
    /**
     * Bytes handed out so far, including silence past the end of pcm.
     */
    private long delivered;

    private WavMicrophone(byte[] pcm, int bytesPerSecond) {
        this.pcm = pcm;
        this.bytesPerSecond = bytesPerSecond;
    }

    /** Feeds the WAV file to the microphone from now on. */
    public static void feed(Path wav) throws IOException {
        Wav sound = Wav.read(Files.readAllBytes(wav));
        ShadowChoreographer.setPaused(true); // animations timing a recording run with the clock, not ahead of it
        Map<AudioRecord, WavMicrophone> heard = Collections.synchronizedMap(new WeakHashMap<>()); // asked at each read
        // computeIfAbsent keeps one WavMicrophone per recorder, so its position survives between
        // reads; each newly seen recorder starts at the beginning of the file.
        ShadowAudioRecord.setSourceProvider((AudioRecord record) -> heard.computeIfAbsent(record, r -> new WavMicrophone(
                sound.convert(record.getSampleRate(), record.getChannelCount()),
                record.getSampleRate() * record.getChannelCount() * 2)));
    }

    @Override
    public synchronized int readInByteArray(byte[] data, int offset, int size, boolean isBlocking) {
        if (startNanos < 0) {
            startNanos = System.nanoTime();
        }
        // Drops an odd last byte so every read ends on a whole 16-bit sample.
        size -= size % 2;
        // Nanoseconds until the data up to the end of this read is due. Example: at 16,000 Hz mono
        // (32,000 bytes/s), a first read of 3,200 bytes is due at 100 ms, so it sleeps about that
        // long; a reader that lags gets a negative value and no sleep.
        long due = (delivered + size) * 1_000_000_000L / bytesPerSecond - (System.nanoTime() - startNanos);
        if (due > 0) {
            try {
                // Splits the wait into milliseconds plus the leftover nanoseconds, as Thread.sleep
                // takes them.
                Thread.sleep(due / 1_000_000L, (int) (due % 1_000_000L));
            } catch (InterruptedException e) {
                // Restores the interrupt flag and reports nothing read, leaving delivered
                // unchanged.
                Thread.currentThread().interrupt();
                return 0;
            }
        }
        for (int i = 0; i < size; i++) {
            long at = delivered + i;
            // Bytes past the end of the converted file read as zero, which is silence.
            data[offset + i] = at < pcm.length ? pcm[(int) at] : 0;
        }
        delivered += size;
        return size;
    }

    @Override
    public int readInShortArray(short[] data, int offset, int size, boolean isBlocking) {
        byte[] bytes = new byte[size * 2];
        int read = readInByteArray(bytes, 0, bytes.length, isBlocking);
        // Copies read / 2 shorts from little-endian byte pairs; an interrupted read copies none.
        ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(data, offset, read / 2);
        return read / 2;
    }

    /** A 16-bit PCM WAV file's samples. */
    private static final class Wav {
        /**
         * One array per channel, indexed by frame.
         */
        final short[][] channels;
        final int rate;

        private Wav(short[][] channels, int rate) {
            this.channels = channels;
            this.rate = rate;
        }

        static Wav read(byte[] file) throws IOException {
            ByteBuffer in = ByteBuffer.wrap(file).order(ByteOrder.LITTLE_ENDIAN);
            // The two constants are the RIFF and WAVE tags read as little-endian ints, at offsets
            // 0 and 8.
            if (file.length < 12 || in.getInt(0) != 0x46464952 || in.getInt(8) != 0x45564157) {
                throw new IOException("not a RIFF/WAVE file");
            }
            int count = 0;
            int rate = 0;
            int bits = 0;
            // Walks chunks laid out as a 4-byte id, a 4-byte size and then the body; chunks other
            // than fmt and data are skipped.
            for (int at = 12; at + 8 <= file.length; ) {
                int id = in.getInt(at);
                int size = in.getInt(at + 4);
                if (id == 0x20746d66) { // "fmt "
                    // Format code 1 is PCM; the channel count, sample rate and bits per sample sit
                    // at body offsets 2, 4 and 14.
                    if (in.getShort(at + 8) != 1) {
                        throw new IOException("only PCM WAV files are supported");
                    }
                    count = in.getShort(at + 10);
                    rate = in.getInt(at + 12);
                    bits = in.getShort(at + 22);
                } else if (id == 0x61746164) { // "data"
                    // A data chunk that comes before any fmt chunk still has bits at 0, so it is
                    // rejected too.
                    if (bits != 16 || count < 1) {
                        throw new IOException("only 16-bit PCM WAV files are supported");
                    }
                    // A declared size larger than the bytes left is cut to the file, and a partial
                    // last frame is dropped, e.g. 1,000 bytes of stereo give 1000 / 4 = 250
                    // frames.
                    int frames = Math.min(size, file.length - at - 8) / (2 * count);
                    short[][] samples = new short[count][frames];
                    for (int f = 0; f < frames; f++) {
                        for (int c = 0; c < count; c++) {
                            samples[c][f] = in.getShort(at + 8 + (f * count + c) * 2);
                        }
                    }
                    return new Wav(samples, rate);
                }
                // Chunk bodies are padded to an even length, so an odd size skips one extra byte.
                at += 8 + size + (size & 1);
            }
            throw new IOException("no audio data in the WAV file");
        }

        /** Mixed to mono, resampled linearly to the rate, repeated on each output channel; 16-bit little-endian. */
        byte[] convert(int outRate, int outChannels) {
            int frames = channels[0].length;
            // Example: 44,100 input frames at 44,100 Hz converted to 16,000 Hz give 16,000 output
            // frames, one second either way.
            int outFrames = (int) ((long) frames * outRate / rate);
            ByteBuffer out = ByteBuffer.allocate(outFrames * outChannels * 2).order(ByteOrder.LITTLE_ENDIAN);
            for (int f = 0; f < outFrames; f++) {
                // The position is counted in input frames; the neighbour frame is clamped to the
                // last one, so the tail never reads past the end.
                double pos = (double) f * rate / outRate;
                int i = (int) pos;
                double frac = pos - i;
                double sample = (1 - frac) * mono(i) + frac * mono(Math.min(i + 1, frames - 1));
                for (int c = 0; c < outChannels; c++) {
                    // A weighted mean of two averaged shorts stays within the short range, so the
                    // cast cannot wrap.
                    out.putShort((short) Math.round(sample));
                }
            }
            return out.array();
        }

        private double mono(int frame) {
            double sum = 0;
            for (short[] channel : channels) {
                sum += channel[frame];
            }
            // Averaging rather than summing keeps the mix within the range of a single channel.
            return sum / channels.length;
        }
    }
}
