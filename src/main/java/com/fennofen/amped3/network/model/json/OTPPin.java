package com.fennofen.amped3.network.model.json;

/**
 * The Class OTPPin.<br>
 * An OTP pin sent to a phone.
 */
public class OTPPin {

	String pin;

	public OTPPin() {
		super();
	}

	public String getPin() {
		return pin;
	}

	public void setPin(String pin) {
		this.pin = pin;
	}
}
