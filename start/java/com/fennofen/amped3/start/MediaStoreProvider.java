/*
 * Each query rebuilds every media row from disk through mediaRows, so the provider keeps no state
 * between queries, and files added to or removed from the folder show up at the next query. The
 * album branch folds those rows into one row per album id, counting its tracks. Rows are then
 * narrowed by an id in the path and by at most one equality selection. The asked-for columns are
 * finally copied into a MatrixCursor. For each file, readId3 runs first and returns the offset
 * that mp3Duration starts from.
 */
package com.fennofen.amped3.start;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/**
 * The host's media store: answers MediaStore.Audio queries (authority "media": external/audio/media[/id] and
 * external/audio/albums[/id]) from the audio files in the folder named by the system property amped.mediaDir, read
 * afresh at each query. Title, artist and album come from an ID3v2 tag when there is one (else the file name, "&lt;unknown&gt;"
 * and the folder name), the duration from the MP3 frame header or the WAV header. A selection of the form
 * "column = ?" is honoured; ids are stable for a path. Read only.
 * Registered by the host or a test with Robolectric.setupContentProvider(MediaStoreProvider.class, "media").
 */
public class MediaStoreProvider extends ContentProvider {

    public static final String DIR_PROPERTY = "amped.mediaDir";

    private static final List<String> AUDIO = Arrays.asList("mp3", "m4a", "aac", "wav", "ogg", "flac");
    /**
     * Media rows are built in exactly this column order, and the album branch of query reads
     * indexes 4, 6 and 7 (artist, album, album_id) by position, so a reorder here means changing
     * those indexes too.
     */
    private static final String[] MEDIA_COLUMNS = {"_id", "_data", "_display_name", "title", "artist", "artist_id",
            "album", "album_id", "duration", "is_music", "size", "date_modified", "mime_type"};
    /**
     * numsongs sits at index 4, which query increments when another track carries the same album
     * id.
     */
    private static final String[] ALBUM_COLUMNS = {"_id", "album", "artist", "album_art", "numsongs"};
    /**
     * Matches a whole selection such as "artist = ?" and captures the column name; anything with
     * AND, a literal value or a second placeholder fails the match.
     */
    private static final Pattern EQUALS = Pattern.compile("\\s*(\\w+)\\s*=\\s*\\?\\s*");

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> path = uri.getPathSegments();
        // Any other URI, including one with fewer than three segments, gives null rather than an
        // error.
        if (path.size() < 3 || !"external".equals(path.get(0)) || !"audio".equals(path.get(1))) {
            return null;
        }
        boolean albums = "albums".equals(path.get(2));
        if (!albums && !"media".equals(path.get(2))) {
            return null;
        }
        String[] columns = albums ? ALBUM_COLUMNS : MEDIA_COLUMNS;
        List<Object[]> rows = new ArrayList<>();
        for (Object[] media : mediaRows()) {
            // An album row is id, album name, artist, no art and one song; its artist is the one
            // from the first track seen for that album id.
            Object[] row = albums ? new Object[] {media[7], media[6], media[4], null, 1} : media;
            Object[] seen = albums ? rowWithId(rows, row[0]) : null;
            if (seen != null) {
                // Example: three files tagged with the same album and artist share the album_id
                // id(album + "\n" + artist), so one row remains, with numsongs 3.
                seen[4] = (Integer) seen[4] + 1;
                continue;
            }
            rows.add(row);
        }
        // The fourth segment is compared as text with the _id column, e.g.
        // external/audio/media/12345 keeps the row whose id prints as 12345; a non-numeric segment
        // matches nothing.
        if (path.size() > 3) {
            rows = filter(rows, columns, "_id", path.get(3));
        }
        if (selection != null) {
            Matcher m = EQUALS.matcher(selection);
            // A missing selectionArgs array, or one with zero or several values, is rejected
            // rather than ignored.
            if (!m.matches() || selectionArgs == null || selectionArgs.length != 1) {
                throw new IllegalArgumentException("selection not supported: " + selection);
            }
            // Cells compare as strings through String.valueOf, so a duration of 1500L matches the
            // argument "1500"; null cells never match, and an unknown column throws in filter.
            rows = filter(rows, columns, m.group(1), selectionArgs[0]);
        }
        String[] out = projection != null ? projection : columns;
        MatrixCursor cursor = new MatrixCursor(out);
        for (Object[] row : rows) {
            Object[] values = new Object[out.length];
            for (int i = 0; i < out.length; i++) {
                // A projection name that is not among the columns gives a null cell rather than an
                // error.
                int c = Arrays.asList(columns).indexOf(out[i]);
                values[i] = c >= 0 ? row[c] : null;
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    private static Object[] rowWithId(List<Object[]> rows, Object id) {
        for (Object[] row : rows) {
            if (row[0].equals(id)) {
                return row;
            }
        }
        return null;
    }

    private static List<Object[]> filter(List<Object[]> rows, String[] columns, String column, String value) {
        int c = Arrays.asList(columns).indexOf(column);
        if (c < 0) {
            throw new IllegalArgumentException("no column " + column);
        }
        List<Object[]> kept = new ArrayList<>();
        for (Object[] row : rows) {
            if (row[c] != null && String.valueOf(row[c]).equals(value)) {
                kept.add(row);
            }
        }
        return kept;
    }

    private static List<Object[]> mediaRows() {
        List<Object[]> rows = new ArrayList<>();
        // An unset property, or a path that cannot be listed as a directory, gives an empty list
        // and so an empty cursor.
        String dir = System.getProperty(DIR_PROPERTY);
        File[] files = dir == null ? null : new File(dir).listFiles();
        if (files == null) {
            return rows;
        }
        // Sorting by path keeps row order the same from one query to the next.
        Arrays.sort(files);
        for (File file : files) {
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            // The extension is lower-cased, so "SONG.MP3" counts; a name without a dot gets the
            // empty extension and is skipped.
            String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
            if (!file.isFile() || !AUDIO.contains(ext)) {
                continue;
            }
            String[] tags = new String[3];
            long duration = 0;
            try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
                // Without a tag, readId3 returns 0, so the MP3 frame header is looked for at the
                // very start of the file.
                long audioStart = readId3(in, tags);
                // Every format other than wav, m4a, ogg and flac included, goes through
                // mp3Duration, which gives 0 unless the bytes at the audio start form an MPEG-1
                // layer III header.
                duration = "wav".equals(ext) ? wavDuration(in) : mp3Duration(in, audioStart);
            } catch (IOException e) {
                // an unreadable file is listed with what its name tells
            }
            // Without a title tag, the title is the file name minus its extension, e.g. "Song.mp3"
            // gives "Song".
            String title = tags[0] != null ? tags[0] : dot < 0 ? name : name.substring(0, dot);
            String artist = tags[1] != null ? tags[1] : "<unknown>";
            String album = tags[2] != null ? tags[2] : file.getParentFile().getName();
            // Values follow MEDIA_COLUMNS order; duration is in milliseconds, date_modified in
            // seconds, and the MIME type is audio/mpeg for mp3 and audio/<ext> otherwise.
            rows.add(new Object[] {id(file.getAbsolutePath()), file.getAbsolutePath(), name, title, artist, id(artist),
                    album, id(album + "\n" + artist), duration, 1, file.length(), file.lastModified() / 1000,
                    "audio/" + ("mp3".equals(ext) ? "mpeg" : ext)});
        }
        return rows;
    }

    private static long id(String key) {
        // Masking the string hash to 31 bits keeps ids non-negative and equal for equal strings
        // across runs; two different strings can still get the same id.
        return key.hashCode() & 0x7fffffffL;
    }

    /** Reads TIT2, TPE1 and TALB of an ID3v2.3/2.4 tag into tags; returns where the audio starts. */
    private static long readId3(RandomAccessFile in, String[] tags) throws IOException {
        byte[] header = new byte[10];
        in.seek(0);
        // Without the three-byte marker there is no tag, and the audio starts at byte 0.
        if (in.read(header) != 10 || header[0] != 'I' || header[1] != 'D' || header[2] != '3') {
            return 0;
        }
        // The major version byte: 4 means frame sizes are syncsafe, 3 or lower means a plain
        // 32-bit big-endian size.
        int version = header[3];
        // The tag size leaves out the 10-byte header, which is why the end of the tag is 10 +
        // size.
        long size = syncsafe(header, 6);
        long pos = 10;
        // The loop stops once a whole 10-byte frame header no longer fits before the end of the
        // tag.
        while (pos + 10 <= 10 + size) {
            byte[] frame = new byte[10];
            in.seek(pos);
            in.readFully(frame);
            String id = new String(frame, 0, 4, StandardCharsets.ISO_8859_1);
            long length = version >= 4 ? syncsafe(frame, 4)
                    : ((frame[4] & 0xffL) << 24) | ((frame[5] & 0xff) << 16) | ((frame[6] & 0xff) << 8) | (frame[7] & 0xff);
            // A zero byte starts the padding after the last frame, and a size of zero would never
            // advance pos, so both end the scan.
            if (frame[0] == 0 || length <= 0) {
                break;
            }
            int slot = Arrays.asList("TIT2", "TPE1", "TALB").indexOf(id);
            // Text frames of 4096 bytes or more are skipped unread; pos still moves past them,
            // since each pass seeks afresh.
            if (slot >= 0 && length < 4096) {
                byte[] text = new byte[(int) length];
                in.readFully(text);
                tags[slot] = decodeText(text);
            }
            pos += 10 + length;
        }
        return 10 + size;
    }

    private static String decodeText(byte[] text) {
        // The first byte names the encoding (1 UTF-16 with a byte-order mark, 2 UTF-16BE, 3 UTF-8,
        // anything else Latin-1); the text after it is cut at the first NUL. The length check in
        // readId3 guarantees at least this one byte.
        java.nio.charset.Charset charset = text[0] == 1 ? StandardCharsets.UTF_16 : text[0] == 2 ? StandardCharsets.UTF_16BE
                : text[0] == 3 ? StandardCharsets.UTF_8 : StandardCharsets.ISO_8859_1;
        String value = new String(text, 1, text.length - 1, charset);
        int end = value.indexOf('\0');
        return (end >= 0 ? value.substring(0, end) : value).trim();
    }

    /**
     * Each byte contributes only its low 7 bits, e.g. bytes 00 00 02 01 give 2 * 128 + 1 = 257.
     */
    private static long syncsafe(byte[] b, int at) {
        return ((b[at] & 0x7fL) << 21) | ((b[at + 1] & 0x7f) << 14) | ((b[at + 2] & 0x7f) << 7) | (b[at + 3] & 0x7f);
    }

    /**
     * Maps the 4-bit bit-rate index to kbit/s for MPEG-1 layer III; indexes 0 and 15 map to 0,
     * which yields a duration of 0.
     */
    private static final int[] MPEG1_L3_KBPS = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 0};

    /** Duration of a constant bit rate MPEG-1 layer III stream from its first frame header. */
    private static long mp3Duration(RandomAccessFile in, long start) throws IOException {
        in.seek(start);
        byte[] h = new byte[4];
        // Checks the frame sync and the MPEG-1 layer III bits; masking with 0xfe ignores the
        // protection bit, so both 0xFB and 0xFA pass.
        if (in.read(h) != 4 || (h[0] & 0xff) != 0xff || (h[1] & 0xfe) != 0xfa) {
            return 0;
        }
        int kbps = MPEG1_L3_KBPS[(h[2] & 0xf0) >> 4];
        // Bytes times 8 over kbit/s gives milliseconds, e.g. 4,000,000 bytes at 128 kbit/s gives
        // 250,000 ms; only the first frame's rate is used.
        return kbps == 0 ? 0 : (in.length() - start) * 8 / kbps;
    }

    /** Duration of a PCM WAV file from its fmt byte rate and data size. */
    private static long wavDuration(RandomAccessFile in) throws IOException {
        byte[] h = new byte[44];
        in.seek(0);
        // Checks only the first letters of the RIFF and WAVE tags and assumes the canonical
        // 44-byte header, with the fmt byte rate read little-endian at offset 28.
        if (in.read(h) != 44 || h[0] != 'R' || h[8] != 'W') {
            return 0;
        }
        long byteRate = (h[28] & 0xff) | ((h[29] & 0xff) << 8) | ((h[30] & 0xff) << 16) | ((long) (h[31] & 0xff) << 24);
        // Example: 1,764,044 bytes at 176,400 bytes/s (44.1 kHz, stereo, 16-bit) gives 1,764,000 *
        // 1000 / 176,400 = 10,000 ms.
        return byteRate == 0 ? 0 : (in.length() - 44) * 1000 / byteRate;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("the media store stand-in is read only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("the media store stand-in is read only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("the media store stand-in is read only");
    }
}
