package com.fennofen.amped3.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Ad counts from the member's plan, kept in preferences, and the state of the ads being shown.
 */
public class AdSettings {

	public static String AdSettingsTag = "AdSettings";
	private static SharedPreferences prefs;

	private static boolean adShowing = false;
	private static boolean audioAdShown = false;
	private static boolean audioAdDismissed = true;
	private static String pendingImageUrl = "";

	public static void init(Context context) {
		prefs = context.getSharedPreferences(AdSettingsTag, Context.MODE_PRIVATE);
	}

	public static int getInterstitialCount() {
		return prefs != null ? prefs.getInt("PREF_INTERSTITIAL_COUNT", 0) : 0;
	}

	public static void setInterstitialCount(int count) {
		if (prefs != null) {
			prefs.edit().putInt("PREF_INTERSTITIAL_COUNT", count).commit();
		}
	}

	public static int getAudioAdStartCount() {
		return prefs != null ? prefs.getInt("PREF_AUDIO_AD_START_COUNT", 0) : 0;
	}

	public static void setAudioAdStartCount(int count) {
		if (prefs != null) {
			prefs.edit().putInt("PREF_AUDIO_AD_START_COUNT", count).commit();
		}
	}

	/** An interstitial is on screen. */
	public static boolean isAdShowing() {
		return adShowing;
	}

	public static void setAdShowing(boolean showing) {
		adShowing = showing;
	}

	/** An audio ad is playing; the player stays paused meanwhile. */
	public static boolean isAudioAdShown() {
		return audioAdShown;
	}

	public static void setAudioAdShown(boolean shown) {
		audioAdShown = shown;
	}

	/** The audio ad dialog has been closed. */
	public static boolean isAudioAdDismissed() {
		return audioAdDismissed;
	}

	public static void setAudioAdDismissed(boolean dismissed) {
		audioAdDismissed = dismissed;
	}

	/** The image of an audio ad that no screen has shown yet. */
	public static boolean hasPendingImage() {
		return !TextUtils.isEmpty(pendingImageUrl);
	}

	public static String getPendingImageUrl() {
		return pendingImageUrl;
	}

	public static void setPendingImageUrl(String imageUrl) {
		pendingImageUrl = imageUrl == null ? "" : imageUrl;
	}
}
