package com.fennofen.amped3.network;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

/**
 * The Class RestfulUtils.
 */
public class RestfulUtils {

	/**
	 * Parses the json.
	 *
	 * @param <T>
	 *            the generic type
	 * @param data
	 *            the data
	 * @param clazz
	 *            the clazz
	 * @return the t
	 */
	public static <T> T parseJson(byte[] data, Class<T> clazz) {
		if (data != null && data.length > 0) {
			try {
				String json = new String(data, "UTF-8");
				Gson gson = new Gson();
				return gson.fromJson(json, clazz);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

}
