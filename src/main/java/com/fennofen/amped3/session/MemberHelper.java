/*
 * Static shortcuts over the MemberManager singleton, so callers read and write stored member
 * settings without holding an instance. Each call resolves MemberManager.getInstance() afresh, so
 * every value comes from the same preferences file. Values fall back to empty or zero when that
 * manager has no preferences. saveLoginResult is the bulk path: it copies a login response into
 * the store field by field, converting numeric strings with parseIntOrZero.
 */
package com.fennofen.amped3.session;

import android.text.TextUtils;

import com.fennofen.amped3.AppConfig;
import com.fennofen.amped3.network.model.json.GDMember;
import com.fennofen.amped3.network.model.json.LoginMember;
import com.fennofen.amped3.network.model.json.UserLoginResult;
import com.fennofen.amped3.report.MixpanelTracker;
import com.fennofen.amped3.util.DateUtil;

import java.util.Date;

public class MemberHelper {
	/**
	 * Token reads and writes go straight to the manager's preference store; nothing is cached
	 * here.
	 */
	public static String getToken() { return MemberManager.getInstance().getToken();}

	public static String getPlanName() {
		return MemberManager.getInstance().getPlanName();
	}

	public static String getPlanId() {
		return MemberManager.getInstance().getPlanId();
	}

	public static String getDisplayName() {
		return MemberManager.getInstance().getDisplayName();
	}

	public static String getPlanType() {
		return MemberManager.getInstance().getMemberId();
	}

	public static String getPlanCode() {
		return MemberManager.getInstance().getMsisdn();
	}

	public static int getAudioAdStartCount() {
		return MemberManager.getInstance().getAudioAdStartCount();
	}

	public static int getBrasavoCount() {
		return MemberManager.getInstance().getBrasavoCount();
	}

	public static int getInboxCount() {
		return MemberManager.getInstance().getInboxCount();
	}

	public static boolean isAutoLogin() {
		return MemberManager.getInstance().isAutoLogin();
	}

	public static String getUniqueId() {
		return MemberManager.getInstance().getUniqueId();
	}

	public static String getGcmRegId() {
		return MemberManager.getInstance().getGcmRegId();
	}

	/**
	 * With nothing stored the manager returns 0, which becomes the epoch date.
	 */
	public static Date getLastLoginDate() {
		return new Date(MemberManager.getInstance().getLastLoginDate());
	}

	public static String getUsername() {
		return MemberManager.getInstance().getUsername();
	}

	public static boolean isOfflineMode() {
		return MemberManager.getInstance().isOfflineMode();
	}

	public static void setToken(String token) { MemberManager.getInstance().setToken(token);}

	public static void setStreamingDomain(String r) {
		MemberManager.getInstance().setStreamingDomain(r);
	}

	public static void setInboxCount(int inbox_count) {
		MemberManager.getInstance().setInboxCount(inbox_count);
	}

	public static void setOfflineMode(boolean isOfflineMode) {
		MemberManager.getInstance().setOfflineMode(isOfflineMode);
	}

	public static void setGcmRegId(String regId) {
		MemberManager.getInstance().setGcmRegId(regId);
	}

	public static void setAutoLogin(boolean autoLogin) {
		MemberManager.getInstance().setAutoLogin(autoLogin);
	}

	// Stored as the last login date.
	public static void setPaymentEndDate(Date endDate) {
		// A null date is replaced with the current time here, before the manager's own null
		// handling runs.
		if (endDate == null) endDate = new Date();
		MemberManager.getInstance().setLastLoginDate(endDate);
	}

	public static void setMsisdn(String msisdn) {
		MemberManager.getInstance().setMsisdn(msisdn);
	}

	/**
	 * The comparison ignores case, so "premium" and "Premium" both count as premium; an empty or
	 * absent plan type counts as not premium.
	 */
	public static boolean isNotPremium() { return !"PREMIUM".equalsIgnoreCase(MemberManager.getInstance().getPlanType()); }

	public static void setNewbies(boolean isNew) {
		MemberManager.getInstance().setNewbies(isNew);
	}


	public static boolean isTrialUser() {
		return isNotPremium();
	}

	public static void setNeedRemindMe(boolean isRemind) {
		MemberManager.getInstance().setNeedRemindMe(isRemind);
	}

	/**
	 * An empty or null stored domain falls back to AppConfig.DEFAULT_STREAMING_DOMAIN; the
	 * fallback is never written back, so it is applied on every read.
	 */
	public static String getStreamingDomain() {
		String r = MemberManager.getInstance().getStreamingDomain();
		return TextUtils.isEmpty(r) ? AppConfig.DEFAULT_STREAMING_DOMAIN : r;
	}

	public static boolean isFreeTier() {
		return isNotPremium();
	}

	public static void setMemberType(String memberType) {
		MemberManager.getInstance().setMemberType(memberType);
	}

	public static String getMemberType() {
		return MemberManager.getInstance().getMemberType();
	}

	public static void setDisplayName(String displayName) {
		MemberManager.getInstance().setDisplayName(displayName);
	}

	public static void setUniqueId(String id) {
		MemberManager.getInstance().setUniqueId(id);
	}

	public static boolean isNewbies() {
		return MemberManager.getInstance().isNewbies();
	}

	public static boolean isNeedRemindMe() {
		return MemberManager.getInstance().isNeedRemindMe();
	}


	/**
	 * Null data is ignored. Plan and limit fields are written every time, while profile and member
	 * fields are written only when those parts exist, so a missing part leaves the earlier stored
	 * values untouched. Each setter commits on its own, so an exception partway leaves some fields
	 * updated and others not.
	 */
	public static void saveLoginResult(UserLoginResult data) {
		if (data == null) return;
		GDMember profile;
		MemberManager.getInstance().setPlanId(data.getPlanId());
		MemberManager.getInstance().setPlanName(data.getPlanName());
		MemberManager.getInstance().setPlanType(data.getPlanType());
		MemberManager.getInstance().setPlanCode(data.getPlanCode());
		MemberManager.getInstance().setAudioAdStartCount(data.getAudioAdsCount());
		MemberManager.getInstance().setBrasavoCount(data.getBrasavoAdsCount());
		MemberManager.getInstance().setSongId(data.getSongId());
		// Count limits arrive as strings; a missing or malformed value is stored as 0 rather than
		// failing the whole save.
		MemberManager.getInstance().setDailyPlayCount(parseIntOrZero(data.getDailyPlayCount()));
		MemberManager.getInstance().setPaymentEndDate(data.getPaymentEndDate());
		MemberManager.getInstance().setDownloadCount(parseIntOrZero(data.getDownloadLimitCount()));
		MemberManager.getInstance().setPrivatePlaylistCount(parseIntOrZero(data.getPrivatePlaylistLimitCount()));
		MemberManager.getInstance().setPublicPlaylistCount(parseIntOrZero(data.getPublicPlaylistLimitCount()));
		MemberManager.getInstance().setSubscribePlaylistCount(parseIntOrZero(data.getSubscribePlaylistLimitCount()));
		MemberManager.getInstance().setPublishPlaylistCount(parseIntOrZero(data.getPrivatePlaylistLimitCount()));

		// Only mobile phone and display name are taken from the profile.
		profile = data.getMemberProfile();
		if (profile != null) {
			MemberManager.getInstance().setMsisdn(profile.getMobilePhone());
			MemberManager.getInstance().setDisplayName(profile.getDisplayName());
		}

		LoginMember member = data.getMember();
		if (member != null) {
			// The member id is registered with the tracker before it is stored locally.
			MixpanelTracker.registerMemberId(member.getMemberID());
			MemberManager.getInstance().setMemberId(member.getMemberID());
			MemberManager.getInstance().setAllowChangePassword(member.isAllowChangePassword());
			MemberManager.getInstance().setUsername(member.getUserName());
		}

		// Runs last, passing DateUtil.getNow() through setPaymentEndDate so it ends up as the
		// stored last-login date.
		setPaymentEndDate(DateUtil.getNow());
	}

	/**
	 * Example: "12" gives 12; null or "" gives 0 directly; "abc" or "3000000000" (beyond int
	 * range) also give 0, after the exception is printed.
	 */
	private static int parseIntOrZero(String val) {
		int ret = 0;
		if (!TextUtils.isEmpty(val)) {
			try {
				ret = Integer.parseInt(val);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}

		return ret;
	}
}
