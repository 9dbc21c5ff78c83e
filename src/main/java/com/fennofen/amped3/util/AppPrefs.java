/*
 * Reads and writes named settings through static helpers that all share one private
 * SharedPreferences file, opened by init. Each typed getter falls back to its default and each
 * setter does nothing while no file is open, so calls made before init, or after init with a null
 * context, only return defaults and store nothing. Setters write with commit, so each write
 * finishes before the call returns.
 */
package com.fennofen.amped3.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide preferences (player mode, theme colour, deep link, activity-log file, intro and
 * login flags), kept in one SharedPreferences file.
 */
public class AppPrefs {

	/**
	 * Also the name of the preferences file; changing it and then calling reload points every
	 * later read and write at a different file.
	 */
	public static String AppPrefsTag = "AppPrefs";

	private static Context appContext;
	private static SharedPreferences prefs;

	/**
	 * Must run before any getter can return stored values; it keeps the context and opens the file
	 * at once through reload.
	 */
	public static void init(Context context) {
		appContext = context;
		reload();
	}

	public static void reload() {
		// A null context leaves prefs null, which switches every helper below to its default or
		// no-op path.
		prefs = appContext == null ? null : appContext.getSharedPreferences(AppPrefsTag, Context.MODE_PRIVATE);
	}

	private static String getString(String key, String def) {
		return prefs != null ? prefs.getString(key, def) : def;
	}

	private static void putString(String key, String value) {
		if (prefs != null) {
			// Null is stored as the empty string, so a getter reading this key afterwards returns
			// "" rather than its default.
			if (value == null) value = "";
			// commit writes synchronously on the calling thread, one edit per key.
			prefs.edit().putString(key, value).commit();
		}
	}

	private static int getInt(String key, int def) {
		return prefs != null ? prefs.getInt(key, def) : def;
	}

	private static void putInt(String key, int value) {
		if (prefs != null) {
			prefs.edit().putInt(key, value).commit();
		}
	}

	private static boolean getBoolean(String key, boolean def) {
		return prefs != null ? prefs.getBoolean(key, def) : def;
	}

	private static void putBoolean(String key, boolean value) {
		if (prefs != null) {
			prefs.edit().putBoolean(key, value).commit();
		}
	}

	public static String getDeepLinkParam() {
		return getString("PREF_DEEP_LINK_PARAM", "");
	}

	public static void setDeepLinkParam(String param) {
		putString("PREF_DEEP_LINK_PARAM", param);
	}

	/** 0 none, 1 loop, 2 repeat one, 3 shuffle, 6 shuffle and loop. */
	public static int getPlayerMode() {
		// Returns 0, no mode, until a mode has been saved.
		return getInt("PREF_PLAYER_MODE", 0);
	}

	public static void setPlayerMode(int mode) {
		putInt("PREF_PLAYER_MODE", mode);
	}

	public static int getThemeAppColor() {
		return getInt("PREF_THEME_APP_COLOR", 0);
	}

	public static void setThemeAppColor(int color) {
		putInt("PREF_THEME_APP_COLOR", color);
	}

	public static int getTourScreenNumber() {
		return getInt("PREF_TOUR_SCREEN_NUMBER", 0);
	}

	public static void setTourScreenNumber(int number) {
		putInt("PREF_TOUR_SCREEN_NUMBER", number);
	}

	public static String getUpgradePath() {
		return getString("PREF_UPGRADE_PATH", "");
	}

	public static void setUpgradePath(String path) {
		putString("PREF_UPGRADE_PATH", path);
	}

	public static boolean hasLoggedOn() {
		return getBoolean("PREF_HAS_LOGGED_ON", false);
	}

	public static void setHasLoggedOn(boolean loggedOn) {
		putBoolean("PREF_HAS_LOGGED_ON", loggedOn);
	}

	public static boolean isActivitySkipped() {
		return getBoolean("PREF_ACTIVITY_SKIPPED", false);
	}

	public static void setActivitySkipped(boolean skipped) {
		putBoolean("PREF_ACTIVITY_SKIPPED", skipped);
	}

	public static boolean isGcmAllowed() {
		// Defaults to true, as do the music-diary and submission flags, so an unset key reads as
		// allowed.
		return getBoolean("PREF_GCM_ALLOWED", true);
	}

	public static void setNotificationId(int id) {
		putInt("PREF_NOTIFICATION_ID", id);
	}

	public static void setDiscoverLastModified(String lastModified) {
		putString("PREF_DISCOVER_LAST_MODIFIED", lastModified);
	}

	public static String getSearchText() {
		return getString("PREF_SEARCH_TEXT", "");
	}

	public static void setSearchText(String text) {
		putString("PREF_SEARCH_TEXT", text);
	}

	public static void setRadioSurpriseMeNextKey(String nextKey) {
		putString("PREF_RADIO_SURPRISE_ME_NEXT_KEY", nextKey);
	}

	public static String getProfilePicUrl() {
		return getString("PREF_PROFILE_PIC_URL", "");
	}

	public static void setProfilePicUrl(String url) {
		putString("PREF_PROFILE_PIC_URL", url);
	}

	public static String getProfilePicUriTemp() {
		return getString("PREF_PROFILE_PIC_URI_TEMP", "");
	}

	public static void setProfilePicUriTemp(String uri) {
		putString("PREF_PROFILE_PIC_URI_TEMP", uri);
	}

	public static boolean isMusicDiaryIntroduction() {
		// True until setMusicDiaryIntroduction(false) is stored, so the introduction counts as due
		// on a fresh install.
		return getBoolean("PREF_MUSIC_DIARY_INTRODUCTION", true);
	}

	public static void setMusicDiaryIntroduction(boolean show) {
		putBoolean("PREF_MUSIC_DIARY_INTRODUCTION", show);
	}

	public static void setTwitterAccessToken(String token) {
		putString("PREF_TWITTER_ACCESS_TOKEN", token);
	}

	public static void setTwitterAccessTokenSecret(String secret) {
		putString("PREF_TWITTER_ACCESS_TOKEN_SECRET", secret);
	}

	public static String getActivityLogFileName() {
		return getString("PREF_ACTIVITY_LOG_FILE_NAME", "");
	}

	public static void setActivityLogFileName(String fileName) {
		putString("PREF_ACTIVITY_LOG_FILE_NAME", fileName);
	}

	public static int getActivityLogSeqNum() {
		// Reads 0 when nothing is stored; the setter stores the value it is given, so any counting
		// happens in the caller.
		return getInt("PREF_ACTIVITY_LOG_SEQ_NUM", 0);
	}

	public static void setActivityLogSeqNum(int seq) {
		putInt("PREF_ACTIVITY_LOG_SEQ_NUM", seq);
	}

	public static boolean isActivityAllowSubmission() {
		return getBoolean("PREF_ACTIVITY_ALLOW_SUBMISSION", true);
	}
}
