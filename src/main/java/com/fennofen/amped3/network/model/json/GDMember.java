/*
 * Holds a member's profile fields and follower counts, plus four flags for how this member relates
 * to a target member, filled by Gson from the server's JSON. The JSON keys of the flags begin with
 * "is", so @SerializedName maps each key to a field without that prefix, and the boolean getters
 * add the prefix back. toString gives only the display name.
 */
package com.fennofen.amped3.network.model.json;

import com.google.gson.annotations.SerializedName;

/**
 * The Class GDMember.<br>
 * A member profile as the server sends it.
 */
public class GDMember {

	String memberID;

	String displayName;

	String profilePictureURL;

	String followPermission;

	String profilePermission;

	String message;

	String mobilePhone;

	/**
	 * Both counts stay 0 when the JSON leaves them out, because Gson sets only the fields it
	 * finds.
	 */
	int numberOfFollowers;

	int numberOfFollowings;

	/**
	 * The JSON key exists only in this annotation: the field can be renamed without affecting
	 * parsing, but changing the string breaks the match and leaves the flag false.
	 */
	@SerializedName("isFollowingTargetMember")
	boolean followingTargetMember;

	/**
	 * Same mapping as above; the key differs from the field only by its "is" prefix, and an absent
	 * key leaves false.
	 */
	@SerializedName("isFollowedByTargetMember")
	boolean followedByTargetMember;

	@SerializedName("isRequestingFollowOnTargetMember")
	boolean requestingFollowOnTargetMember;

	@SerializedName("isBeingRequestedFollowByTargetMember")
	boolean beingRequestedFollowByTargetMember;

	public GDMember() {
		super();
	}

	public String getMemberID() {
		return memberID;
	}

	public void setMemberID(String memberID) {
		this.memberID = memberID;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getProfilePictureURL() {
		return profilePictureURL;
	}

	public void setProfilePictureURL(String profilePictureURL) {
		this.profilePictureURL = profilePictureURL;
	}

	public String getFollowPermission() {
		return followPermission;
	}

	public void setFollowPermission(String followPermission) {
		this.followPermission = followPermission;
	}

	public String getProfilePermission() {
		return profilePermission;
	}

	public void setProfilePermission(String profilePermission) {
		this.profilePermission = profilePermission;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public int getNumberOfFollowers() {
		return numberOfFollowers;
	}

	public void setNumberOfFollowers(int numberOfFollowers) {
		this.numberOfFollowers = numberOfFollowers;
	}

	public int getNumberOfFollowings() {
		return numberOfFollowings;
	}

	public void setNumberOfFollowings(int numberOfFollowings) {
		this.numberOfFollowings = numberOfFollowings;
	}

	public boolean isFollowingTargetMember() {
		return followingTargetMember;
	}

	public void setFollowingTargetMember(boolean followingTargetMember) {
		this.followingTargetMember = followingTargetMember;
	}

	public boolean isFollowedByTargetMember() {
		return followedByTargetMember;
	}

	public void setFollowedByTargetMember(boolean followedByTargetMember) {
		this.followedByTargetMember = followedByTargetMember;
	}

	public boolean isRequestingFollowOnTargetMember() {
		return requestingFollowOnTargetMember;
	}

	public void setRequestingFollowOnTargetMember(boolean requestingFollowOnTargetMember) {
		this.requestingFollowOnTargetMember = requestingFollowOnTargetMember;
	}

	public boolean isBeingRequestedFollowByTargetMember() {
		return beingRequestedFollowByTargetMember;
	}

	public void setBeingRequestedFollowByTargetMember(boolean beingRequestedFollowByTargetMember) {
		this.beingRequestedFollowByTargetMember = beingRequestedFollowByTargetMember;
	}

	/** What the mention drop-down (MemberDropdownAdapter) matches what is typed against and puts in the text. */
	@Override
	public String toString() {
		// Returns null when displayName was never set; the text is returned as is, with no
		// trimming and no fallback to memberID.
		return displayName;
	}
}
