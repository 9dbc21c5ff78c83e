/*
 * Loads each asset typeface once per path and keeps it in a process-wide table. The check and the
 * insert run under the table's lock, so two threads asking for a new path create it only once.
 */
package com.fennofen.amped3.util;

import android.content.Context;
import android.graphics.Typeface;

import com.fennofen.amped3.logging.DebugLog;

import java.util.Hashtable;

/**
 * Cache and lazy-load font typefaces.
 */
public class TypefaceCache {

	private static final Hashtable<String, Typeface> cache = new Hashtable<String, Typeface>();

	public static Typeface getTypeface(final Context context, final String assetPath) {
		synchronized (cache) {
			if (!cache.containsKey(assetPath)) {
				try {
					Typeface t = Typeface.createFromAsset(context.getAssets(), assetPath);
					cache.put(assetPath, t);
				} catch (Exception e) {
					e.printStackTrace();
					DebugLog.warn("Typefaces", "Could not get typeface '" + assetPath + "' because " + e.getMessage());
					// Nothing is cached on failure, so the next call for the same path retries the
					// load.
					return null;
				}
			}
			return cache.get(assetPath);
		}
	}
}
