/*
 * Turns a growing PCM file into 16 kHz mono buffers. The static helpers shouldUseSource() and
 * isAvailable() decide whether this source fits the device, loading build.prop once into a shared
 * Properties object. start() enables capture through AudioManager parameters, allocates buffers,
 * reads the format and builds the resampler. read() then tails the file, polls while no new bytes
 * exist, mixes each frame down to one sample and resamples. pause() and stop() send the matching
 * stop parameter, and start() depends on systemProperties having been loaded by one of the static
 * checks.
 */
package com.miderio.android.sdk.v1.resync;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import com.miderio.core.buffer.AudioBuffer;
import com.miderio.core.buffer.BufferPool;
import com.miderio.android.audio.PausableSource;
import com.miderio.android.audio.StreamException;
import com.miderio.android.libspeex.SpeexResampler;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

/**
 * PlaybackPcmSource is a {@link com.miderio.android.audio.ByteSource} that reads the
 * playback audio written to /data/audio/audioplay.pcm on HTC devices, mixes it down to
 * mono 16-bit samples and resamples it to 16kHz.
 *
 * The sample rate, bit size and channel count are read from
 * /data/audio/persist.htc.audio.pcm.* files, falling back to the
 * corresponding properties in /system/build.prop.
 */
public class PlaybackPcmSource
    implements PausableSource
{
    private static final String logTag = PlaybackPcmSource.class.getSimpleName();
    /**
     * Headset type strings for which shouldUseSource() rejects this source, unless Bluetooth A2DP
     * is on.
     */
    private static final List<String> headsetStates = Collections.unmodifiableList(
        Arrays.asList("headset_unplug", "error_state", "headset_indicator")
    );
    /**
     * Loaded lazily, and only once, by hasSampleRateProperty(); it is shared by all instances and
     * read by start().
     */
    private static Properties systemProperties;

    static final String beginAudioplay = "active_ap=miderio,start";
    static final String endAudioplay = "active_ap=miderio,stop";

    final AudioManager audioManager;

    private int bitSize;
    private int channels;
    /**
     * Volatile so that a change made by stop() or pause() on another thread is seen by read() and
     * its polling loops.
     */
    private volatile boolean paused;
    private volatile boolean stopped;
    private final BufferPool sink;
    private File pcmFile;
    private ByteBuffer rawBuffer;
    private ByteBuffer swapBuffer;
    /**
     * Short view over sampleBuffer; the mixed mono samples are written through it, and the backing
     * array is what the resampler reads.
     */
    private ShortBuffer sampleView;
    private ByteBuffer sampleBuffer;
    private BufferedInputStream input;
    private SpeexResampler resampler;
    /**
     * Total bytes consumed from the file, compared with the file length to detect that no new data
     * has arrived; the local of the same name in read() shadows it.
     */
    private int bytesRead;
    private byte[] rawBytes;
    private volatile int pollMs;
    /**
     * Set when the last read ended mid-frame; leftover then holds those bytes, and they are copied
     * to the front of rawBytes so the next read appends after them.
     */
    private boolean hasLeftover;
    private byte[] leftover;

    public PlaybackPcmSource(Context context, BufferPool sink)
    {
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.sink = sink;
    }

    @Override
    public void start()
    {
        // switch on capture of the playback audio
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            new Runnable() {
                @Override public void run() {
                    audioManager.setParameters(beginAudioplay);
                }
            }.run();
        }

        pcmFile = new File("/data/audio/audioplay.pcm");
        // Each of the three buffers is 8192 bytes; the little-endian order matters because the
        // short and int views taken in read() inherit it.
        rawBuffer = ByteBuffer.allocate(8192);
        swapBuffer = ByteBuffer.allocate(8192);
        rawBuffer.order(ByteOrder.LITTLE_ENDIAN);
        swapBuffer.order(ByteOrder.LITTLE_ENDIAN);
        rawBytes = rawBuffer.array();
        sampleBuffer = ByteBuffer.allocate(8192);
        sampleBuffer.order(ByteOrder.LITTLE_ENDIAN);
        sampleView = sampleBuffer.asShortBuffer();
        hasLeftover = false;
        bytesRead = 0;
        paused = false;
        stopped = false;
        // Blocks the calling thread for 500 ms after capture is switched on, before the format is
        // read.
        SystemClock.sleep(500);
        File sampleRateFile = new File("/data/audio/persist.htc.audio.pcm.samplerate");
        String sampleRateStr = null;
        // Each format value comes first from the trimmed first line of its file, then from
        // build.prop, then from a default; a non-numeric value makes Integer.parseInt throw out of
        // start().
        if ((sampleRateFile.exists()) && (sampleRateFile.canRead())) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(sampleRateFile));
                String line = reader.readLine();
                if (line != null) { sampleRateStr = line.trim(); }
            } catch(IOException e) {
                Log.e(logTag, "Can't read /data/audio/persist.htc.audio.pcm.samplerate");
            } finally {
                if (reader != null) try { reader.close(); } catch(IOException e) { }
            }
        }
        // systemProperties is loaded only by hasSampleRateProperty(), so start() must follow
        // shouldUseSource() or isAvailable(), as the resync constructors do.
        if (sampleRateStr == null) {
            sampleRateStr = systemProperties.getProperty("persist.htc.audio.pcm.samplerate");
        }
        int sampleRate = 44100;  // fallback when no sample rate is configured
        if (sampleRateStr != null) {
            sampleRate = Integer.parseInt(sampleRateStr);
        }
        File bitSizeFile = new File("/data/audio/persist.htc.audio.pcm.bitsize");
        String bitSizeStr = null;
        if ((bitSizeFile.exists()) && (bitSizeFile.canRead())) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(bitSizeFile));
                String line = reader.readLine();
                if (line != null) { bitSizeStr = line.trim(); }
            } catch(IOException e) {
                Log.e(logTag, "Can't read /data/audio/persist.htc.audio.pcm.bitsize");
            } finally {
                if (reader != null) try { reader.close(); } catch(IOException e) { }
            }
        }
        if (bitSizeStr == null) {
            bitSizeStr = systemProperties.getProperty("persist.htc.audio.pcm.bitsize");
        }
        bitSize = 16;
        if (bitSizeStr != null) {
            bitSize = Integer.parseInt(bitSizeStr);
        }
        File channelsFile = new File("/data/audio/persist.htc.audio.pcm.channels");
        String channelsStr = null;
        if ((channelsFile.exists()) && (channelsFile.canRead())) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(channelsFile));
                String line = reader.readLine();
                if (line != null) { channelsStr = line.trim(); }
            } catch(IOException e) {
                Log.e(logTag, "Can't read /data/audio/persist.htc.audio.pcm.channels");
            } finally {
                if (reader != null) try { reader.close(); } catch(IOException e) { }
            }
        }
        if (channelsStr == null) {
            channelsStr = systemProperties.getProperty("persist.htc.audio.pcm.channels");
        }
        channels = 2;
        if (channelsStr != null) {
            channels = Integer.parseInt(channelsStr);
        }

        // One channel in at the configured rate and 16000 Hz out, because read() mixes every frame
        // to mono before resampling.
        resampler = new SpeexResampler(
            1, sampleRate, 16000, 4
        );
        // Closes any stream left from an earlier start, so read() reopens the file from offset
        // zero, matching the reset of bytesRead above.
        if (input != null) { try { input.close(); } catch(IOException e) { /* nothing to do */ } }
        input = null;
        pollMs = 100;
    }

    @Override
    public void stop()
    {
        // stopped is set before pause() so the wait loops in read(), which check only stopped,
        // exit.
        stopped = true;
        pause();
        try {
            if (input != null) { input.close(); }
        } catch(IOException e) {
            // nothing useful to do
        }
    }

    @Override
    public void pause()
    {
        paused = true;
        // switch off capture of the playback audio
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            new Runnable() {
                @Override public void run() {
                    audioManager.setParameters(endAudioplay);
                }
            }.run();
        }
    }

    @Override
    public AudioBuffer read()
        throws StreamException
    {
        AudioBuffer out;

        // A null return tells the caller that no audio is available now; a paused source returns
        // null without touching the file.
        if (stopped || paused) { return null; }

        // Opens the file lazily, polling every 500 ms until it exists, and returns null if stopped
        // in the meantime.
        if (input == null) {
            while (! pcmFile.exists()) {
                if (stopped) { return null; }
                SystemClock.sleep(500);
            }
            try {
                FileInputStream temp = new FileInputStream(pcmFile);
                input = new BufferedInputStream(temp);
            } catch(FileNotFoundException e) {
                throw new StreamException(e);
            }
        }

        boolean slept = false;
        // When the bytes already consumed equal the file length there is no new audio, so it polls
        // every 500 ms until the file grows or stop() is called.
        while (bytesRead == pcmFile.length()) {
            if (stopped) { return null; }
            SystemClock.sleep(500);
            slept = true;
        }

        // After waiting, the file is reopened and skipped to the consumed offset, so reading
        // resumes where it left off on a fresh stream.
        if (slept) {
            try {
                FileInputStream temp = new FileInputStream(pcmFile);
                if (input != null) { input.close(); }
                input = new BufferedInputStream(temp);
                input.skip(bytesRead);
            } catch(IOException e) {
                throw new StreamException(e);
            }
        }

        int bytesRead;
        try {
            // Reads in after any leftover bytes already at the front of rawBytes, filling only the
            // room that remains.
            bytesRead = input.read(
                rawBytes, hasLeftover ? leftover.length : 0, hasLeftover ? rawBytes.length - leftover.length : rawBytes.length
            );
        } catch(IOException e) {
            throw new StreamException(e);
        }

        if (bytesRead > 0) {
            // The field counts only new file bytes; the local then adds the leftover so it covers
            // every byte now in rawBytes.
            this.bytesRead += bytesRead;
            if (hasLeftover) {
                bytesRead += leftover.length;
            }
            // keep the bytes of an incomplete frame for the next read
            int extraBytes = bytesRead % (channels * (bitSize / 16 * 2));
            if (extraBytes > 0) {
                hasLeftover = true;
                bytesRead = bytesRead - extraBytes;
                leftover = new byte[extraBytes];
                // Copies the trailing extraBytes of rawBytes into leftover, keeping their order.
                for(int i=1; i<extraBytes+1; i++) {
                    leftover[extraBytes - i] = rawBytes[bytesRead + extraBytes - i];
                }
            } else {
                hasLeftover = false;
            }
            // Whole frames, each of which becomes one mono sample: 8188 bytes of stereo 16-bit
            // audio give 8188 / 2 / 2 = 2047.
            int numSamplesRead = (bytesRead / (bitSize / 16 * 2)) / channels;
            if (bitSize == 32) {
                // The view starts at byte 0 of rawBytes on every read, because rawBuffer's
                // position is never moved.
                IntBuffer samples = rawBuffer.asIntBuffer();
                for(int i=0; i< numSamplesRead; i++) {
                    // Channels are summed in a long so that adding several 32-bit values cannot
                    // overflow; the average is then scaled by Short.MAX_VALUE / Integer.MAX_VALUE,
                    // so Integer.MAX_VALUE maps to 32767.
                    long val = 0;
                    for(int j=0; j<channels; j++) {
                        // this reads left to right
                        val += samples.get();
                    }
                    val = (int)(val / channels);
                    sampleView.put(i, (short)(((double)val / Integer.MAX_VALUE) * Short.MAX_VALUE));
                }
            } else {
                ShortBuffer samples = rawBuffer.asShortBuffer();
                for(int i=0; i< numSamplesRead; i++) {
                    // Summing 16-bit samples in an int and dividing by channels averages them: two
                    // channels of 1000 and 3000 give 2000.
                    int val = 0;
                    for(int j=0; j<channels; j++) {
                        // this reads left to right
                        val += samples.get();
                    }
                    val = val / channels;
                    sampleView.put(i, (short)val);
                }
            }
            // Sized for one 16-bit output sample per input sample; the length is then trimmed to
            // the count the resampler reports it wrote, times 2 bytes.
            out = sink.obtain(numSamplesRead * 2);
            resampler.processInt(sampleBuffer.array(), numSamplesRead, out.data, numSamplesRead);
            out.setLength(resampler.getNumSamplesWritten() * 2);
            // Moves the saved partial frame to the front, so the next input.read() appends the
            // rest of it.
            if (hasLeftover) {
                for(int i=0; i<extraBytes; i++) {
                    rawBytes[i] = leftover[i];
                }
            }
            return out;
        }
        // Nothing was read on this call, so no buffer is produced.
        return null;
    }


    /**
     * Loads build.prop into the shared systemProperties on the first call only. If loading fails,
     * that call returns false; because systemProperties is already assigned by then, later calls
     * skip loading and just check whatever was loaded.
     */
    private static boolean hasSampleRateProperty(Context context)
    {
        if (systemProperties == null) {
            systemProperties = new Properties();

            InputStream temp = null;
            try {
                temp = new FileInputStream(new File("/system/build.prop"));
                systemProperties.load(temp);
            } catch(IOException e) {
                Log.e(logTag, "Can't read /system/build.prop");
                return false;
            } finally {
                if (temp != null) try { temp.close(); } catch(IOException e) { /* nothing to do */ }
            }
        }
        return systemProperties.containsKey("persist.htc.audio.pcm.samplerate");
    }


    /**
     * True only when build.prop holds the sample rate key and the FM parameter query returns
     * "true".
     */
    public static boolean isAvailable(Context context)
    {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return hasSampleRateProperty(context) && isFmActive(audioManager);
    }

    private static boolean isFmActive(final AudioManager manager)
    {
        // The anonymous Runnable runs synchronously on this thread; the holder carries its result
        // out, because locals captured by an anonymous class must be final.
        final BooleanHolder holder = new BooleanHolder();
        new Runnable() {
            @Override public void run() {
                String ret = manager.getParameters("isFMActive");
                holder.value = "true".equals(ret);
            }
        }.run();
        return holder.value;
    }

    public static void enableAudioPath(final Context context)
    {
        new Runnable() {
            @Override public void run() {
                AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                audioManager.setParameters("active_ap=miderio,micstart");
            }
        }.run();
    }

    public static void disableAudioPath(final Context context)
    {
        new Runnable() {
            @Override public void run() {
                AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                audioManager.setParameters("active_ap=miderio,micstop");
            }
        }.run();
    }

    public static boolean shouldUseSource(Context context)
    {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Rejects the source unless build.prop has the sample rate key, the headset detector class
        // was found and music is playing.
        if ((hasSampleRateProperty(context) && HtcHeadsetDetector.isAvailable() && audioManager.isMusicActive()) == false) {
            return false;
        }
        if (isFmActive(audioManager) == true) {
            return false;
        }

        // getInstance() throws unless isAvailable() is true, which the first check already
        // required.
        HtcHeadsetDetector headsetDetector = HtcHeadsetDetector.getInstance(context);
        String headsetType = headsetDetector.getHeadsetType();
        // A listed headset type disqualifies the source unless audio is routed over Bluetooth
        // A2DP.
        if (headsetStates.contains(headsetType) && (! audioManager.isBluetoothA2dpOn())) {
            return false;
        }
        return true;
    }
}
