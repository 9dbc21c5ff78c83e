package com.fennofen.amped3.network.model.json;

/**
 * The Class Token.<br>
 * An access token answer.
 */
public class Token {

	public Token() {
		super();
	}
}
