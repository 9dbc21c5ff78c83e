package com.fennofen.amped3.network.model.json;

/**
 * The Class ValidateMemberResult.<br>
 * The answer to a member check.
 */
public class ValidateMemberResult {

	String type;

	public ValidateMemberResult() {
		super();
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
