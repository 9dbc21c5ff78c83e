/*
 * Describes one subscription plan, with its own descriptive fields and a nested Condition that
 * carries the plan's limits and dates. Most getters forward to Condition, so callers never touch
 * it directly. When the condition is absent they return the empty string instead of failing. The
 * one exception is getAdvertisement, which returns null. Only the plan's own fields have setters
 * here.
 */
package com.fennofen.amped3.network.model.json;

public class SubscriptionPlan {
	/**
	 * Source of every forwarded getter below. A null here makes all of them yield "" (or null for
	 * the advertisement) rather than throw.
	 */
	private Condition condition;

	private String description;

	private String devicecode;
	private String devicetype;
	private String name;

	private String price;

	private String status;

	private String subscriptionPlanCode;

	private String subscriptionplanID;

	private String trial;

	/**
	 * Each forwarded getter follows this pattern: it is null-guarded on condition and returns the
	 * literal "" when condition is null, so a missing condition and an empty value look the same
	 * to callers.
	 */
	public String getAccountManage() {
		return condition != null ? condition.getAccountManage() : "";
	}

	public String getDailyPlayCount() {
		return condition != null ? condition.getDailyPlayCount() : "";
	}

	public String getSongId() {
		return condition != null ? condition.getSongID() : "";
	}

	public String getDescription() {
		return description;
	}

	public String getDevicecode() {
		return devicecode;
	}

	public String getDevicetype() {
		return devicetype;
	}

	public String getDownloadCount() {
		return condition != null ? condition.getDownloadCount() : "";
	}

	public String getExpiryDate() {
		return condition != null ? condition.getExpiryDate() : "";
	}

	/**
	 * The public name uses an underscore while the Condition method does not. Only the getter name
	 * is exposed to callers.
	 */
	public String getMyMusic_Mobile() {
		return condition != null ? condition.getMyMusicMobile() : "";
	}

	public String getMyMusic_Web() {
		return condition != null ? condition.getMyMusicWeb() : "";
	}

	public String getName() {
		return name;
	}

	public String getNotification() {
		return condition != null ? condition.getNotification() : "";
	}

	public String getOffineMode() {
		return condition != null ? condition.getOffineMode() : "";
	}

	public String getOrderDate() {
		return condition != null ? condition.getOrderDate() : "";
	}

	public String getPaymentEndDate() {
		return condition != null ? condition.getPaymentEndDate() : "";
	}

	public String getPersonalization() {
		return condition != null ? condition.getPersonalization() : "";
	}

	public String getPlanType() {
		return condition != null ? condition.getPlanType() : "";
	}

	public String getPlaylistManage() {
		return condition != null ? condition.getPlaylistManage() : "";
	}

	public String getPrice() {
		return price;
	}

	public String getPrivatePlaylist() {
		return condition != null ? condition.getPrivatePlaylist() : "";
	}

	public String getPublicPlaylist() {
		return condition != null ? condition.getPublicPlaylist() : "";
	}

	public String getShowEvent() {
		return condition != null ? condition.getShowEvent() : "";
	}

	public String getSponsorProperty() {
		return condition != null ? condition.getSponsorProperty() : "";
	}

	/**
	 * Callers in UserLoginResult compare this to "ACTIVE" ignoring case to pick the plan they read
	 * from.
	 */
	public String getStatus() {
		return status;
	}

	public String getStreamingFullTrack() {
		return condition != null ? condition.getStreamingFullTrack() : "";
	}

	public String getSubscribePlaylist() {
		return condition != null ? condition.getSubscribePlaylist() : "";
	}

	public String getSubscriptionPlanCode() {
		return subscriptionPlanCode;
	}

	public String getSubscriptionplanID() {
		return subscriptionplanID;
	}

	public String getTrial() {
		return trial;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDevicecode(String devicecode) {
		this.devicecode = devicecode;
	}

	public void setDevicetype(String devicetype) {
		this.devicetype = devicetype;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setSubscriptionPlanCode(String subscriptionPlanCode) {
		this.subscriptionPlanCode = subscriptionPlanCode;
	}

	public void setSubscriptionplanID(String subscriptionplanID) {
		this.subscriptionplanID = subscriptionplanID;
	}

	public void setTrial(String trial) {
		this.trial = trial;
	}

	/**
	 * This getter returns null rather than "" when condition is missing, so callers must
	 * null-check it, as the ad-count methods in UserLoginResult do.
	 */
	public final Advertisement getAdvertisement() {
		return (condition != null ? condition.getAdvertisement() : null);
	}

}
