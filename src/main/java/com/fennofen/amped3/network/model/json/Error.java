/*
 * Holds a server error's code and message as strings; toString joins them as "code: message", so a
 * missing code prints as "null: ...".
 */
package com.fennofen.amped3.network.model.json;

/**
 * The Class Error.<br>
 * An error the server answers.
 */
public class Error {

	String code;

	String message;

	public Error() {
		super();
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return code + ": " + message;
	}
}
