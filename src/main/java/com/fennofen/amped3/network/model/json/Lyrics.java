/*
 * Holds lyric entries in a private array that is copied whenever it goes in or out.
 */
package com.fennofen.amped3.network.model.json;

import java.util.Arrays;

public class Lyrics {
    private LyricsContent lyrics[];

    public final LyricsContent[] getLyrics() {
        return lyrics != null ? Arrays.copyOf(lyrics, lyrics.length) : null;
    }

    public final void setLyrics(LyricsContent[] lyrics) {
        // A null argument is ignored, so the lyrics stored before stay in place and are not
        // cleared.
        if (null == lyrics) {
            return;
        }
        this.lyrics = Arrays.copyOf(lyrics, lyrics.length);
    }

    public int length() {
        // Gives 0 when no lyrics were ever set.
        return (lyrics != null) ? (lyrics.length) : (0);
    }
}
