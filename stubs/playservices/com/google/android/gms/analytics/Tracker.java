// Stand-in for Google Play services' analytics Tracker (com.google.android.gms.analytics.Tracker).
// Only the members the app calls. A hit is logged locally with the tracker's id and screen; nothing is sent.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

	private final String trackingId;
	private final Logger logger;
	private String screenName;

	Tracker(String trackingId, Logger logger) {
		this.trackingId = trackingId;
		this.logger = logger;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(params);
		hit.put("&tid", trackingId);
		if (screenName != null) {
			hit.put("&cd", screenName);
		}
		if (logger.getLogLevel() <= 0) {
			Log.v("GAv4", "hit: " + hit);
		}
	}
}
