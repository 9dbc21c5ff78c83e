package com.fennofen.amped3.util;

import com.fennofen.amped3.model.content.Artist;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * String helpers for the comma-separated id lists that playlists and the web services use.
 */
public class StringUtil {

	/** Splits the text on the separator, dropping empty parts; an empty list for null or "". */
	public static List<String> split(String text, String separator) {
		List<String> result = new ArrayList<String>();
		if (text == null || text.length() == 0) {
			return result;
		}
		for (String part : text.split(java.util.regex.Pattern.quote(separator))) {
			String value = part.trim();
			if (value.length() > 0) {
				result.add(value);
			}
		}
		return result;
	}

	public static String[] splitToArray(String text, String separator) {
		List<String> list = split(text, separator);
		return list.toArray(new String[list.size()]);
	}

	/**
	 * Joins the values with commas for a request parameter; the request itself URI-encodes
	 * parameter values, so the values are not encoded here.
	 */
	public static String joinUriEncoded(List<String> values) {
		StringBuilder sb = new StringBuilder();
		if (values != null) {
			for (String value : values) {
				if (sb.length() > 0) {
					sb.append(",");
				}
				sb.append(value);
			}
		}
		return sb.toString();
	}

	/** The artists' names joined with commas. */
	public static String joinItemNames(Artist[] artists) {
		StringBuilder sb = new StringBuilder();
		if (artists != null) {
			for (Artist artist : artists) {
				if (artist == null) {
					continue;
				}
				if (sb.length() > 0) {
					sb.append(",");
				}
				sb.append(artist.getName());
			}
		}
		return sb.toString();
	}

	/** Parses a "yyyy-MM-dd" date (any time part after it is ignored); null if it does not parse. */
	public static Date parseSimpleDate(String text) {
		if (text == null || text.length() == 0) {
			return null;
		}
		try {
			return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(text);
		} catch (ParseException e) {
			return null;
		}
	}
}
