/*
 * Remembers up to two radio songs as Gson JSON strings in two slots of the private "RadioStack"
 * preferences. It is used as a lazily created singleton whose context comes from init, which must
 * run before any getInstance call. An instance built without a context keeps null preferences: its
 * loads return "", its saves do nothing, and init does not replace it. pushSong fills the slots in
 * order and afterwards rotates them by genre; getSavedSongs reads them back.
 */
package com.fennofen.amped3.radio;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.model.content.Song;

import java.util.ArrayList;
import java.util.List;

public class RadioSongStore {

    private static RadioSongStore instance;
    private SharedPreferences prefs;
    private static Context appContext;
    public static String prefsName = "RadioStack";

    /**
     * A null context leaves prefs null and does not overwrite the static appContext.
     */
    public RadioSongStore(Context ctx) {
        if (ctx != null) {
            appContext = ctx;
            prefs = getPrefs(appContext);
        }
    }

    public static void init(Context ctx) {
        appContext = ctx;
        instance = getInstance();
    }

    /**
     * The first call builds and caches the instance using whatever appContext holds at that
     * moment.
     */
    public static RadioSongStore getInstance() {
        if (instance == null) {
            instance = new RadioSongStore(appContext);
        }
        return instance;
    }

    private SharedPreferences getPrefs(Context ctx) {
        if (ctx == null) {
            return null;
        }
        return ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    private String loadSongSlot1() {
        if (prefs != null) {
            return prefs.getString("PREF_SONG_SOTRAGE_1", "");
        }
        return "";
    }

    private void saveSongSlot1(String json) {
        if (prefs == null) {
            return;
        }
        if (json == null) {
            json = "";
        }
        // commit() writes synchronously. A null json is stored as "", which later reads as an
        // empty slot.
        prefs.edit().putString("PREF_SONG_SOTRAGE_1", json).commit();
    }

    private String loadSongSlot2() {
        if (prefs != null) {
            return prefs.getString("PREF_SONG_SOTRAGE_2", "");
        }
        return "";
    }

    private void saveSongSlot2(String json) {
        if (prefs == null) {
            return;
        }
        if (json == null) {
            json = "";
        }
        prefs.edit().putString("PREF_SONG_SOTRAGE_2", json).commit();
    }

    public void pushSong(Song song) {
        DebugLog.debugWithTag("", "radio", "pushSong");
        if (song != null) {
            DebugLog.debugWithTag("", "radio", "pushSong song.getRadioGenre(): " + song.getRadioGenre());
            song.update();
            Gson gson = new Gson();
            String slot2 = loadSongSlot2();
            String slot1 = loadSongSlot1();
            // A song whose JSON exactly matches either slot is ignored, so pushing the same song
            // twice in a row changes nothing.
            if (gson.toJson(song).equals(slot1) || gson.toJson(song).equals(slot2)) {
                return;
            }
            // Empty slots are filled in order: the first distinct song goes to slot 1, the second
            // to slot 2.
            if (TextUtils.isEmpty(slot1)) {
                saveSongSlot1(gson.toJson(song));
            } else if (TextUtils.isEmpty(slot2)) {
                saveSongSlot2(gson.toJson(song));
            } else {
                Song songSlot1 = null;
                Song songSlot2 = null;
                try {
                    songSlot1 = gson.fromJson(slot1, Song.class);
                    songSlot2 = gson.fromJson(slot2, Song.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // With both slots full, genres are compared case-insensitively. If the new song
                // shares slot 1's genre, or matches neither slot, slot 2 shifts into slot 1 and
                // the new song takes slot 2. If it shares only slot 2's genre, slot 2 is
                // overwritten and slot 1 is kept. For example, with slots pop and rock, pushing
                // another rock song gives pop and the new rock; pushing jazz gives rock and jazz.
                String songGenre = getGenreKey(songSlot1);
                if (songGenre.equalsIgnoreCase(getGenreKey(song))) {
                    saveSongSlot1(slot2);
                    saveSongSlot2(gson.toJson(song));
                } else if (getGenreKey(songSlot2).equalsIgnoreCase(getGenreKey(song))) {
                    saveSongSlot2(gson.toJson(song));
                } else {
                    saveSongSlot1(slot2);
                    saveSongSlot2(gson.toJson(song));
                }
            }
        }
    }

    /**
     * Picks the first non-empty value of genres, genreName and radioGenre, or "" when all are
     * empty, so two songs without any genre count as the same genre.
     */
    private String getGenreKey(Song song) {
        if (!TextUtils.isEmpty(song.getGenres())) {
            return song.getGenres();
        }
        if (!TextUtils.isEmpty(song.getGenreName())) {
            return song.getGenreName();
        }
        if (!TextUtils.isEmpty(song.getRadioGenre())) {
            return song.getRadioGenre();

        }
        return "";
    }

    public List<Song> getSavedSongs() {
        Gson gson = new Gson();
        String slot2 = loadSongSlot2();
        String slot1 = loadSongSlot1();
        List<Song> listSongs = null;
        // Returns null unless both slots are non-empty, so a single stored song is not returned.
        if (!TextUtils.isEmpty(slot1) && !TextUtils.isEmpty(slot2)) {
            listSongs = new ArrayList<Song>();
            Song songSlot1 = null;
            Song songSlot2 = null;
            // A parse failure in slot 1 also skips parsing slot 2, leaving an empty list. A
            // failure only in slot 2 gives a one-song list.
            try {
                songSlot1 = gson.fromJson(slot1, Song.class);
                songSlot2 = gson.fromJson(slot2, Song.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            if (songSlot1 != null) {
                listSongs.add(songSlot1);
            }
            if (songSlot2 != null) {
                listSongs.add(songSlot2);
            }
        }
        return listSongs;
    }
}
