/*
 * Keys for App.getTracker; GaTracker only ever passes APP_TRACKER.
 */
package com.fennofen.amped3.analytics2;

public enum TrackerType
{
	APP_TRACKER, TEST_TRACKER, DEVELOPER_TRACKER
}
