/*
 * Gson target whose url field is filled from the reply's "url" member.
 */
package com.fennofen.amped3.util;

public class UrlResponse {
	
	String url;

	public String getUrl() {
		return url;
	}

}
