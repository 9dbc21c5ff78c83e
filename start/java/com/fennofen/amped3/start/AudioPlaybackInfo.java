package com.fennofen.amped3.start;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import android.media.MediaPlayer;

/**
 * The host's audio playback info: what a device's media framework learns from a data source before it plays it.
 * Robolectric's MediaPlayer needs a MediaInfo per data source; this one reads the real file or stream (a path,
 * file: or http: URL): its duration from the WAV or MP3 header. A source that cannot be read or is not audio
 * plays as an error right at its start, as a media framework reports it.
 */
public final class AudioPlaybackInfo implements ShadowMediaPlayer.MediaInfoProvider {

    private static final int HEADER_BYTES = 16 * 1024;

    private static final List<String> opened = Collections.synchronizedList(new ArrayList<String>());

    private AudioPlaybackInfo() {
    }

    /** Makes every MediaPlayer read its sources through this (again after each test's reset). */
    public static void install() {
        opened.clear();
        ShadowMediaPlayer.setMediaInfoProvider(new AudioPlaybackInfo());
        // a device's player without a source answers a duration of 0 (and an error event), not a crash
        ShadowMediaPlayer.setCreateListener((player, shadow) ->
                ReflectionHelpers.setField(shadow, "mediaInfo", new ShadowMediaPlayer.MediaInfo(0, 0)));
    }

    /** The data sources the players opened since install, in order. */
    public static List<String> opened() {
        synchronized (opened) {
            return new ArrayList<String>(opened);
        }
    }

    @Override
    public ShadowMediaPlayer.MediaInfo get(DataSource source) {
        String location = location(source);
        opened.add(location);
        try {
            int duration = durationOf(location);
            if (duration > 0) {
                return new ShadowMediaPlayer.MediaInfo(duration, 0);
            }
            System.out.println("(media: not audio: " + location + ")");
        } catch (IOException e) {
            System.out.println("(media: cannot read " + location + ": " + e.getMessage() + ")");
        }
        // the player reports the error as soon as it plays (an event at offset 0 would never fire)
        ShadowMediaPlayer.MediaInfo failed = new ShadowMediaPlayer.MediaInfo(1000, 0);
        failed.scheduleErrorAtOffset(1, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        return failed;
    }

    private static String location(DataSource source) {
        try {
            Field field = DataSource.class.getDeclaredField("dataSource");
            field.setAccessible(true);
            return (String) field.get(source);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Duration in ms of the audio at a path or URL, or 0 when it is not WAV or MP3. */
    public static int durationOf(String location) throws IOException {
        if (location.startsWith("http://") || location.startsWith("https://")) {
            HttpURLConnection connection = (HttpURLConnection) new URL(location).openConnection();
            try {
                if (connection.getResponseCode() / 100 != 2) {
                    throw new IOException("HTTP " + connection.getResponseCode());
                }
                try (InputStream in = connection.getInputStream()) {
                    return duration(head(in), connection.getContentLengthLong());
                }
            } finally {
                connection.disconnect();
            }
        }
        File file = new File(location.startsWith("file:") ? location.replaceFirst("^file:(//)?", "") : location);
        try (InputStream in = new FileInputStream(file)) {
            return duration(head(in), file.length());
        }
    }

    private static byte[] head(InputStream in) throws IOException {
        byte[] buffer = new byte[HEADER_BYTES];
        int n = 0;
        for (int r; n < buffer.length && (r = in.read(buffer, n, buffer.length - n)) > 0; ) {
            n += r;
        }
        if (n >= 10 && ascii(buffer, 0, "ID3")) {
            // an ID3v2 tag (cover art and all) comes whole before the audio's first frame
            int tag = 10 + ((buffer[6] & 0x7f) << 21 | (buffer[7] & 0x7f) << 14 | (buffer[8] & 0x7f) << 7 | (buffer[9] & 0x7f));
            buffer = Arrays.copyOf(buffer, tag + HEADER_BYTES);
            for (int r; n < buffer.length && (r = in.read(buffer, n, buffer.length - n)) > 0; ) {
                n += r;
            }
        }
        byte[] head = new byte[n];
        System.arraycopy(buffer, 0, head, 0, n);
        return head;
    }

    static int duration(byte[] head, long totalLength) {
        if (head.length >= 12 && ascii(head, 0, "RIFF") && ascii(head, 8, "WAVE")) {
            return wavDuration(head);
        }
        return mp3Duration(head, totalLength);
    }

    private static int wavDuration(byte[] head) {
        long byteRate = 0;
        for (int at = 12; at + 8 <= head.length; ) {
            long size = le(head, at + 4, 4);
            if (ascii(head, at, "fmt ") && at + 16 <= head.length) {
                byteRate = le(head, at + 16, 4);
            } else if (ascii(head, at, "data")) {
                return byteRate > 0 ? (int) (size * 1000 / byteRate) : 0;
            }
            at += 8 + size + (size & 1);
        }
        return 0;
    }

    private static final int[] MPEG1_LAYER3_KBPS = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 0};
    private static final int[] MPEG2_LAYER3_KBPS = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160, 0};

    /** MP3 at a constant bit rate: the audio bytes after any ID3v2 tag, at the first frame's bit rate. */
    private static int mp3Duration(byte[] head, long totalLength) {
        int at = 0;
        if (head.length >= 10 && ascii(head, 0, "ID3")) {
            at = 10 + ((head[6] & 0x7f) << 21 | (head[7] & 0x7f) << 14 | (head[8] & 0x7f) << 7 | (head[9] & 0x7f));
        }
        for (; at + 4 <= head.length; at++) {
            if ((head[at] & 0xff) == 0xff && (head[at + 1] & 0xe6) == 0xe2) {
                boolean mpeg1 = (head[at + 1] & 0x08) != 0;
                int kbps = (mpeg1 ? MPEG1_LAYER3_KBPS : MPEG2_LAYER3_KBPS)[(head[at + 2] >> 4) & 0x0f];
                if (kbps > 0 && totalLength > at) {
                    return (int) ((totalLength - at) * 8 / kbps);
                }
            }
        }
        return 0;
    }

    private static boolean ascii(byte[] b, int at, String s) {
        if (at + s.length() > b.length) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            if (b[at + i] != s.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    private static long le(byte[] b, int at, int n) {
        long v = 0;
        for (int i = n - 1; i >= 0; i--) {
            v = (v << 8) | (b[at + i] & 0xff);
        }
        return v;
    }

}
