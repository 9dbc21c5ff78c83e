/*
 * Holds the member part of a login result: the member id, the user name and whether the member may
 * change the password.
 */
package com.fennofen.amped3.network.model.json;

/**
 * The Class LoginMember.<br>
 * The member part of a login result.
 */
public class LoginMember {

	String memberID;

	String userName;

	/**
	 * This is a primitive boolean, so it reads false when never set, while the string fields read
	 * null.
	 */
	boolean allowChangePassword;

	public LoginMember() {
		super();
	}

	public String getMemberID() {
		return memberID;
	}

	public void setMemberID(String memberID) {
		this.memberID = memberID;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public boolean isAllowChangePassword() {
		return allowChangePassword;
	}

	public void setAllowChangePassword(boolean allowChangePassword) {
		this.allowChangePassword = allowChangePassword;
	}
}
