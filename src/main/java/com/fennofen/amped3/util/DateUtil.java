package com.fennofen.amped3.util;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date helpers: the current time, formatting and parsing with patterns, and day arithmetic.
 */
public class DateUtil {

	public static final String ISO_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

	private static Locale locale = Locale.getDefault();

	public static void init(Context context) {
		if (context != null && context.getResources() != null) {
			locale = context.getResources().getConfiguration().locale;
		}
	}

	public static Date getNow() {
		return new Date();
	}

	public static Date addDays(Date date, int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return calendar.getTime();
	}

	public static boolean isInPast(Date date) {
		return date.before(getNow());
	}

	/** Seconds from the given time until now; 0 when it is null. */
	public static Long secondsSince(Date date) {
		if (date == null) {
			return 0L;
		}
		return (getNow().getTime() - date.getTime()) / 1000;
	}

	public static String formatIso(Date date) {
		return date == null ? "" : new SimpleDateFormat(ISO_PATTERN, Locale.US).format(date);
	}

	/** The date as an HTTP header gives one (RFC 1123, in GMT). */
	public static String formatHttpDate(Date date) {
		SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return format.format(date);
	}

	public static String nowIsoString() {
		return formatIso(getNow());
	}

	public static String formatNowWithPattern(String pattern) {
		return formatDate(getNow(), pattern);
	}

	/** Formats the date with the pattern; "" when the date is null. */
	public static String formatDate(Date date, String pattern) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(pattern, locale).format(date);
	}

	/** Parses the text with the pattern; null when it is empty or does not match. */
	public static Date parseDate(String text, String pattern) {
		if (text == null || text.length() == 0) {
			return null;
		}
		try {
			return new SimpleDateFormat(pattern, Locale.US).parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	/** Re-formats a date string from one pattern to another; "" when it cannot be parsed. */
	public static String convertDate(String text, String fromPattern, String toPattern) {
		return formatDate(parseDate(text, fromPattern), toPattern);
	}

	/** The four-digit year of a date string; "" when it cannot be parsed. */
	public static String getYear(String pattern, String text) {
		return convertDate(text, pattern, "yyyy");
	}
}
