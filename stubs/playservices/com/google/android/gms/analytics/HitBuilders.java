// Stand-in for Google Play services' analytics HitBuilders (com.google.android.gms.analytics.HitBuilders).
// Only the members the app calls: builders of the parameter map a Tracker sends.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds Analytics hit parameter maps under measurement-protocol keys; build returns a copy, so
 * later setter calls leave earlier maps unchanged.
 */
public class HitBuilders {

	public static class ScreenViewBuilder {
		private final Map<String, String> params = new HashMap<String, String>();

		public ScreenViewBuilder() {
			params.put("&t", "screenview");
		}

		public Map<String, String> build() {
			return new HashMap<String, String>(params);
		}
	}

	public static class EventBuilder {
		private final Map<String, String> params = new HashMap<String, String>();

		public EventBuilder() {
			params.put("&t", "event");
		}

		public EventBuilder setCategory(String category) {
			params.put("&ec", category);
			return this;
		}

		public EventBuilder setAction(String action) {
			params.put("&ea", action);
			return this;
		}

		public EventBuilder setLabel(String label) {
			params.put("&el", label);
			return this;
		}

		public EventBuilder setValue(long value) {
			params.put("&ev", Long.toString(value));
			return this;
		}

		public EventBuilder setCustomDimension(int index, String dimension) {
			params.put("&cd" + index, dimension);
			return this;
		}

		public Map<String, String> build() {
			return new HashMap<String, String>(params);
		}
	}
}
