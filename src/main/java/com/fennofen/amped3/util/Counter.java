package com.fennofen.amped3.util;

/**
 * Counts played songs for the free-plan interstitial ads.
 */
public class Counter {

	private static int count = 0;

	public static synchronized int getCount() {
		return count;
	}

	public static synchronized void increment() {
		count++;
	}

	public static synchronized void reset() {
		count = 0;
	}
}
