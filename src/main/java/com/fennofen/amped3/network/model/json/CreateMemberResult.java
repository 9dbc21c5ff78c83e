package com.fennofen.amped3.network.model.json;

/**
 * The Class CreateMemberResult.<br>
 * The answer to a member creation: the same as a login result.
 */
public class CreateMemberResult extends UserLoginResult {

	public CreateMemberResult() {
		super();
	}
}
