/*
 * Shows toasts prefixed "Debug toast - " only while AppConfig.debug is set, and skips a null
 * context. Only the variant taking a duration catches exceptions thrown while making or showing
 * the toast.
 */
package com.fennofen.amped3.logging;

import android.content.Context;
import android.widget.Toast;

import com.fennofen.amped3.AppConfig;

public class DebugToast {
	public static void showToast(Context context, String message, int duration) {
		if (AppConfig.debug) {
			if (context == null) {
				return;
			}
			try {
				Toast.makeText(context, "Debug toast - " + message, duration).show();
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
	}

	public static void showToast(Context context, String message) {
		if (AppConfig.debug) {
			if (context == null) {
				return;
			}
			Toast.makeText(context, "Debug toast - " + message, Toast.LENGTH_SHORT).show();
		}
	}
}
