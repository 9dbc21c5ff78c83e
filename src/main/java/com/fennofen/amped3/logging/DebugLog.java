/*
 * Wrappers over android.util.Log that emit only while AppConfig.debug is true; nothing is logged
 * when the flag is off.
 */
package com.fennofen.amped3.logging;

import android.text.TextUtils;
import android.util.Log;

import com.fennofen.amped3.AppConfig;

public class DebugLog {
	public static void debug(String tag, String message) {
		if (AppConfig.debug) {
			Log.d(tag, message);
		}
	}

	public static void warn(String tag, String message) {
		if (AppConfig.debug) {
			Log.w(tag, message);
		}
	}

	public static void info(String tag, String message) {
		if (AppConfig.debug) {
			Log.i(tag, message);
		}
	}

	public static void error(String tag, String message) {
		if (AppConfig.debug) {
			Log.e(tag, message);
		}
	}

	public static void debugWithTag(String tag1, String tag2, String message) {
		if (AppConfig.debug) {
			if (TextUtils.isEmpty(tag2)) {
				Log.d(tag1, message);
			} else {
				Log.d(tag1, "@" + tag2 + " - " + message);
			}
		}
	}
}
