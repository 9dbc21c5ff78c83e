/*
 * Persists the signed-in member's settings in a private SharedPreferences file named by
 * MemberManagerTag, one key per value, and keeps three pending values only in memory. init stores
 * the application Context and builds the shared instance. If getInstance runs first, the instance
 * is built without a Context and its prefs stay null for the life of the process; every setter
 * then does nothing and every getter returns its default. Each setter writes through commit, so
 * the disk write finishes before the call returns.
 */
package com.fennofen.amped3.session;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

public class MemberManager {
	/**
	 * Static so getInstance can build the instance without an argument; init must set it before
	 * the first getInstance call.
	 */
	private static Context appContext;

	public static String MemberManagerTag = "MemberManager";
	private SharedPreferences prefs;

	private static MemberManager instance;

	private String pendingToken;
	private String pendingPin;
	/**
	 * Starts as the literal "empty", not null.
	 */
	private String pendingState = "empty";

	/**
	 * Every new instance resets member type and the newbie flag. Those two values are therefore
	 * cleared whenever the process builds its manager, while all other stored values survive.
	 */
	public MemberManager(Context _ctx) {
		if (_ctx != null) {
			this.appContext = _ctx;
			// prefs must be assigned before resetDefaults, because each setter checks prefs and
			// would otherwise skip its write.
			this.prefs = getPrefs(appContext);
			resetDefaults();
		}
	}

	/**
	 * If an instance already exists, this only updates the static Context; the existing instance
	 * keeps the prefs it was built with.
	 */
	public static void init(Context _ctx) {
		MemberManager.appContext = _ctx;
		instance = getInstance();
	}

	/**
	 * Whatever is built here is cached, including an instance whose prefs are null.
	 */
	public static MemberManager getInstance() {
		if (instance == null) {
			instance = new MemberManager(appContext);
		}

		return instance;
	}

	private SharedPreferences getPrefs(Context _ctx) {
		// MODE_PRIVATE makes the file readable only by this app.
		return _ctx == null ? null : _ctx.getSharedPreferences(MemberManagerTag, Context.MODE_PRIVATE);
	}

	private void resetDefaults() {
		setMemberType("");
		setNewbies(false);
	}

	public void setToken(String token) {
		if (this.prefs != null) {
			// Null is stored as "", so getToken cannot tell a cleared token from one that was
			// never set.
			if (token == null) token = "";
			this.prefs.edit().putString("PREF_TOKEN", token).commit();
		}
	}

	public String getToken() {
		// The "" default applies both when the key is absent and when prefs is null.
		return this.prefs != null ? this.prefs.getString("PREF_TOKEN", "") : "";
	}

	public void setMsisdn(String msisdn) {
		if (this.prefs != null) {
			if (msisdn == null) msisdn = "";
			this.prefs.edit().putString("PREF_MSISDN", msisdn).commit();
		}
	}

	public String getMsisdn() {
		return this.prefs != null ? this.prefs.getString("PREF_MSISDN", "") : "";
	}

	public void setMemberId(String memberId) {
		if (this.prefs != null) {
			if (memberId == null) memberId = "";
			this.prefs.edit().putString("PREF_MEMBER_ID", memberId).commit();
		}
	}

	public String getMemberId() {
		return this.prefs != null ? this.prefs.getString("PREF_MEMBER_ID", "") : "";
	}

	public void setDisplayName(String displayName) {
		if (this.prefs != null) {
			if (displayName == null) displayName = "";
			this.prefs.edit().putString("PREF_DISPLAY_NAME", displayName).commit();
		}
	}

	public String getDisplayName() {
		return this.prefs != null ? this.prefs.getString("PREF_DISPLAY_NAME", "") : "";
	}

	public void setPlanType(String planType) {
		if (this.prefs != null) {
			if (planType == null) planType = "";
			this.prefs.edit().putString("PREF_PLAN_TYPE", planType).commit();
		}
	}

	public String getPlanType() {
		return this.prefs != null ? this.prefs.getString("PREF_PLAN_TYPE", "") : "";
	}

	public void setPlanCode(String planCode) {
		if (this.prefs != null) {
			if (planCode == null) planCode = "";
			this.prefs.edit().putString("PREF_PLAN_CODE", planCode).commit();
		}
	}

	public String getPlanCode() {
		return this.prefs != null ? this.prefs.getString("PREF_PLAN_CODE", "") : "";
	}

	public void setPlanId(String planId) {
		if (this.prefs != null) {
			if (planId == null) planId = "";
			this.prefs.edit().putString("PREF_PLAN_ID", planId).commit();
		}
	}

	public String getPlanId() {
		return this.prefs != null ? this.prefs.getString("PREF_PLAN_ID", "") : "";
	}

	public void setPlanName(String planName) {
		if (this.prefs != null) {
			if (planName == null) planName = "";
			this.prefs.edit().putString("PREF_PLAN_NAME", planName).commit();
		}
	}

	public String getPlanName() {
		return this.prefs != null ? this.prefs.getString("PREF_PLAN_NAME", "") : "";
	}

	/**
	 * Integer values are stored exactly as given, including negatives; their getters default to 0.
	 */
	public void setAudioAdStartCount(int startCount) {
		if (this.prefs != null) {
			this.prefs.edit().putInt("PREF_AUDIO_AD_START_COUNT", startCount).commit();
		}
	}

	public int getAudioAdStartCount() {
		return this.prefs != null ? this.prefs.getInt("PREF_AUDIO_AD_START_COUNT", 0) : 0;
	}

	public void setBrasavoCount(int brasavoCount) {
		if (this.prefs != null) {
			this.prefs.edit().putInt("PREF_BRASAVO_COUNT", brasavoCount).commit();
		}
	}

	public int getBrasavoCount() {
		return this.prefs != null ? this.prefs.getInt("PREF_BRASAVO_COUNT", 0) : 0;
	}

	public void setSongId(boolean songId) {
		if (this.prefs != null) {
			this.prefs.edit().putBoolean("PREF_SONG_ID", songId).commit();
		}
	}

	public void setDailyPlayCount(int count) {
		if (this.prefs != null) {
			this.prefs.edit().putInt("PREF_DAILY_PLAY_COUNT", count).commit();
		}
	}

	/**
	 * The date is kept as epoch milliseconds; a null date stores the current time instead.
	 */
	public void setPaymentEndDate(Date paymentEndDate) {
		if (this.prefs != null) {
			long currentTime = System.currentTimeMillis();
			long tgtTime = paymentEndDate != null ? paymentEndDate.getTime() : currentTime;
			this.prefs.edit().putLong("PREF_PAYMENT_END_DATE", tgtTime).commit();
		}
	}

	public void setAllowChangePassword(boolean allowChange) {
		if (this.prefs != null) {
			this.prefs.edit().putBoolean("PREF_ALLOW_CHANGE_PW", allowChange).commit();
		}
	}

	public void setDownloadCount(int count) {
		if (this.prefs != null) {
			this.prefs.edit().putInt("PREF_DOWNLOAD_COUNT", count).commit();
		}
	}

	public void setPrivatePlaylistCount(int count) {
		if (this.prefs != null) {
			this.prefs.edit().putInt("PREF_PRIVATE_PLAYLIST_COUNT", count).commit();
		}
	}

	public void setPublicPlaylistCount(int count) {
		if (this.prefs != null) {
			this.prefs.edit().putInt("PREF_PUBLIC_PLAYLIST_COUNT", count).commit();
		}
	}

	public void setSubscribePlaylistCount(int count) {
		if (this.prefs != null) {
			this.prefs.edit().putInt("PREF_PLAYLIST_SUB_COUNT", count).commit();
		}
	}

	public void setPublishPlaylistCount(int count) {
		if (this.prefs != null) {
			this.prefs.edit().putInt("PREF_PLAYLIST_PUBLISH_COUNT", count).commit();
		}
	}

	/**
	 * Returns 0 when the count was never stored.
	 */
	public int getInboxCount() {
		return this.prefs != null ? this.prefs.getInt("PREF_INBOX_COUNT", 0) : 0;
	}

	public void setInboxCount(int count) {
		if (this.prefs != null) {
			this.prefs.edit().putInt("PREF_INBOX_COUNT", count).commit();
		}
	}

	public void setStreamingDomain(String r) {
		if (this.prefs != null) {
			if (r == null) r = "";
			this.prefs.edit().putString("PREF_STREAMING_DOMAIN", r).commit();
		}
	}

	public String getStreamingDomain() {
		return this.prefs != null ? this.prefs.getString("PREF_STREAMING_DOMAIN", "") : "";
	}

	public void setOfflineMode(boolean isOfflineMode) {
		if (this.prefs != null) {
			this.prefs.edit().putBoolean("PREF_OFFLINE_MODE", isOfflineMode).commit();
		}
	}

	/**
	 * Offline mode defaults to false when the key is absent or prefs is null.
	 */
	public boolean isOfflineMode() {
		return this.prefs != null ? this.prefs.getBoolean("PREF_OFFLINE_MODE", false) : false;
	}

	public void setAutoLogin(boolean autoLogin) {
		if (this.prefs != null) {
			this.prefs.edit().putBoolean("PREF_AUTO_LOGIN", autoLogin).commit();
		}
	}

	public boolean isAutoLogin() {
		return this.prefs != null ? this.prefs.getBoolean("PREF_AUTO_LOGIN", false) : false;
	}

	public void setUniqueId(String id) {
		if (this.prefs != null) {
			if (id == null) id = "";
			this.prefs.edit().putString("PREF_UNIQUE_ID", id).commit();
		}
	}

	public String getUniqueId() {
		return this.prefs != null ? this.prefs.getString("PREF_UNIQUE_ID", "") : "";
	}

	public void setGcmRegId(String regId) {
		if (this.prefs != null) {
			if (regId == null) regId = "";
			this.prefs.edit().putString("PREF_GCM_REG_ID", regId).commit();
		}
	}

	public String getGcmRegId() {
		return this.prefs != null ? this.prefs.getString("PREF_GCM_REG_ID", "") : "";
	}

	/**
	 * Uses the same encoding as setPaymentEndDate: epoch milliseconds, with the current time for
	 * null.
	 */
	public void setLastLoginDate(Date loginDate) {
		if (this.prefs != null) {
			long currentTime = System.currentTimeMillis();
			long tgtTime = loginDate != null ? loginDate.getTime() : currentTime;
			this.prefs.edit().putLong("PREF_LAST_LOGIN_DATE", tgtTime).commit();
		}
	}

	/**
	 * 0 means no date was stored; MemberHelper turns it into the epoch.
	 */
	public long getLastLoginDate() {
		return this.prefs != null ? this.prefs.getLong("PREF_LAST_LOGIN_DATE", 0) : 0;
	}

	public void setNewbies(boolean isNewbies) {
		if (this.prefs != null) {
			this.prefs.edit().putBoolean("PREF_NEWBIES", isNewbies).commit();
		}
	}

	public boolean isNewbies() {
		return this.prefs != null ? this.prefs.getBoolean("PREF_NEWBIES", false) : false;
	}

	public void setMemberType(String memberType) {
		if (this.prefs != null) {
			if (memberType == null) memberType = "";
			this.prefs.edit().putString("PREF_MEMBER_TYPE", memberType).commit();
		}
	}

	public String getMemberType() {
		return this.prefs != null ? this.prefs.getString("PREF_MEMBER_TYPE", "") : "";
	}

	public void setUsername(String username) {
		if (this.prefs != null) {
			if (username == null) username = "";
			this.prefs.edit().putString("PREF_USERNAME", username).commit();
		}
	}

	public String getUsername() {
		return this.prefs != null ? this.prefs.getString("PREF_USERNAME", "") : "";
	}

	/**
	 * Like the other boolean flags, this reads back as false until it is first set.
	 */
	public void setNeedRemindMe(boolean value) {
		if (this.prefs != null) {
			this.prefs.edit().putBoolean("PREF_NEED_REMIND_ME", value).commit();
		}
	}

	public boolean isNeedRemindMe() {
		return this.prefs != null ? this.prefs.getBoolean("PREF_NEED_REMIND_ME", false) : false;
	}

	/**
	 * The pending token, pin and state live only in this instance and are lost when the process
	 * ends, since none of them goes through prefs.
	 */
	public String getPendingToken() {
		return pendingToken;
	}

	public void setPendingToken(String pendingToken) {
		this.pendingToken = pendingToken;
	}

	public String getPendingPin() {
		return pendingPin;
	}

	public void setPendingPin(String pinCode) {
		this.pendingPin = pinCode;
	}

	public String getPendingState() {
		return pendingState;
	}

	public void setPendingState(String pendingState) {
		this.pendingState = pendingState;
	}

	/**
	 * Stored as a string; reads back as "" when never set.
	 */
	public String getFirstLaunch() {
		return this.prefs != null ? this.prefs.getString("PREF_FIRST_LAUNCH", "") : "";
	}

	public void setFirstLaunch(String firstLaunch) {
		if (this.prefs != null) {
			if (firstLaunch == null) firstLaunch = "";
			this.prefs.edit().putString("PREF_FIRST_LAUNCH", firstLaunch).commit();
		}
	}
}
