package com.fennofen.amped3.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Play history kept in preferences: the last song and video played and the last song-ID result
 * (each as JSON), and the item ids excluded from My Stream.
 */
public class HistoryPrefs {

	public static String HistoryPrefsTag = "HistoryPrefs";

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

	public void setSongHistory(String json) {
		putString("PREF_SONG_HISTORY", json);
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
