package com.fennofen.amped3.network.model.json;

/**
 * The Class VerifyPinResult.<br>
 * The answer to an OTP pin check.
 */
public class VerifyPinResult {

	String status;

	String loginToken;

	public VerifyPinResult() {
		super();
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getLoginToken() {
		return loginToken;
	}

	public void setLoginToken(String loginToken) {
		this.loginToken = loginToken;
	}
}
