package com.fennofen.amped3.storage;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Play history kept in preferences: the latest songs played (newest first), the last video played
 * and the last song-ID result (each as JSON), and the item ids excluded from My Stream.
 */
public class HistoryPrefs {

	public static String HistoryPrefsTag = "HistoryPrefs";

	/** How many songs the song history keeps. */
	private static final int SONG_HISTORY_SIZE = 20;

	private static Context appContext;
	private static HistoryPrefs instance;

	private final SharedPreferences prefs;

	private HistoryPrefs(Context context) {
		prefs = context == null ? null : context.getSharedPreferences(HistoryPrefsTag, Context.MODE_PRIVATE);
	}

	public static void init(Context context) {
		appContext = context;
		instance = new HistoryPrefs(context);
	}

	public static HistoryPrefs getInstance() {
		if (instance == null) {
			instance = new HistoryPrefs(appContext);
		}
		return instance;
	}

	private void putString(String key, String value) {
		if (prefs != null) {
			if (value == null) value = "";
			prefs.edit().putString(key, value).commit();
		}
	}

	/** Adds a song played to the front of the song history. */
	public void setSongHistory(String json) {
		JSONArray songs = new JSONArray();
		songs.put(json);
		JSONArray earlier = getSongHistory();
		for (int i = 0; i < earlier.length() && songs.length() < SONG_HISTORY_SIZE; i++) {
			songs.put(earlier.optString(i));
		}
		putString("PREF_SONG_HISTORY", songs.toString());
	}

	/** The songs played, newest first, each as JSON. */
	public JSONArray getSongHistory() {
		try {
			return new JSONArray(prefs != null ? prefs.getString("PREF_SONG_HISTORY", "[]") : "[]");
		} catch (JSONException e) {
			return new JSONArray();
		}
	}

	public void setVideoHistory(String json) {
		putString("PREF_VIDEO_HISTORY", json);
	}

	public void setSongIdSearchedHistory(String json) {
		putString("PREF_SONG_ID_SEARCHED_HISTORY", json);
	}

	public String getExceptionalItemIds() {
		return prefs != null ? prefs.getString("PREF_EXCEPTIONAL_ITEM_IDS", "") : "";
	}

	public void setExceptionalItemIds(String ids) {
		putString("PREF_EXCEPTIONAL_ITEM_IDS", ids);
	}
}
