/*
 * Builds DELETE requests that can carry a body, which SCHttpClient.DELETE fills with its content
 * string.
 */
package com.fennofen.amped3.audio.smartcache.http;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

public class SCHttpDelete extends HttpEntityEnclosingRequestBase{

	public SCHttpDelete() {
		super();
	}
	
	public SCHttpDelete(URI uri) {
		super();
		setURI(uri);
	}

	public SCHttpDelete(String uri) {
		super();
		// URI.create rejects a malformed string with IllegalArgumentException.
		setURI(URI.create(uri));
	}

	@Override
	public String getMethod() {
		return "DELETE";
	}
	
}
