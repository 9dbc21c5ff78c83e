/*
 * Gson target that reads the reply's "a" member into url.
 */
package com.fennofen.amped3.util;

import com.google.gson.annotations.SerializedName;

public class ImageUrlResponse {
	@SerializedName("a")
	String url;

	public final String getUrl() {
		return url;
	}
}
