// Stand-in for Google Play services' analytics Logger (com.google.android.gms.analytics.Logger).
// Only the members the app calls: a log level (0 verbose .. 3 error) for the stand-in tracker's log.
package com.google.android.gms.analytics;

public class Logger {

	private int logLevel = 1;

	public void setLogLevel(int level) {
		logLevel = level;
	}

	int getLogLevel() {
		return logLevel;
	}
}
