package com.fennofen.amped3.network.model.json;

import com.fennofen.amped3.network.model.json.bmat.Response;

/**
 * The Class BmatResponse.<br>
 * The answer of the recommendation server; the same fields as {@link Response}.
 */
public class BmatResponse extends Response {

	public BmatResponse() {
		super();
	}
}
