/*
 * Static helpers that send Google Analytics screen views and events through the tracker
 * App.getTracker returns for APP_TRACKER. Every category helper funnels into sendEvent with a
 * fixed category string. sendEvent attaches the member's plan type, plan code and device model as
 * custom dimensions, sends the hit, then writes a debug log line.
 */
package com.fennofen.amped3.analytics2;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.fennofen.amped3.app.App;
import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.session.DeviceInfo2;
import com.fennofen.amped3.session.MemberManager;

public class GaTracker
{
    private static String appVersion = "";
	private static boolean trackingEnabled = true;

	/**
	 * Changed only through setDebugMode and read only by sendPlaylistEvent.
	 */
	private static boolean debugMode = false;

	private static TrackerType defaultTracker()
	{
		return TrackerType.APP_TRACKER;
	}

	/**
	 * When no tracker is available the hit is skipped, but the screen name is still logged.
	 */
	public static void sendScreen(final String screen)
	{
		Tracker _appTracker = App.getTracker(defaultTracker());

		if (_appTracker != null)
		{
			_appTracker.setScreenName(screen);
			_appTracker.send(new HitBuilders.ScreenViewBuilder()
					.build());
		}

		DebugLog.debug("GATracker", "@track send screen : " + screen);
	}

	/**
	 * Plan and device values are read from MemberManager and DeviceInfo2 at send time, so each hit
	 * carries the member state current at that moment.
	 */
	public static void sendEvent(final String category, final String action, final String label, final long value)
	{
		Tracker _appTracker = App.getTracker(defaultTracker());

		// Dimension indexes must match the custom dimensions set up in the Analytics property: 1
		// is plan type, 2 is plan code, 3 is device model.
		_appTracker.send(new HitBuilders.EventBuilder()
				.setCategory(category)
				.setCustomDimension(1, MemberManager.getInstance().getPlanType())
				.setCustomDimension(2, MemberManager.getInstance().getPlanCode())
				.setCustomDimension(3, DeviceInfo2.getInstance().getModel())
				.setAction(action)
				.setLabel(label)
				.setValue(value)
				.build());

		DebugLog.debug(
				"GATracker",
                        "@track send event : Category: " + category +
                        "; Action: " + action +
                        "; Label: " + label +
                        "; Value: " + value + "; appVersion: " + appVersion
        );
	}

	//Songs
	public static void sendSongEvent(final String action, final String label)
	{
		// The category wrappers pass a value of 0. Use sendSongEventWithValue when a song event
		// needs a number.
		GaTracker.sendEvent("SONGS", action, label, 0);
	}

	public static void sendSongEventWithValue(final String action, final String label, final long value)
	{
		GaTracker.sendEvent("SONGS", action, label, value);
	}

	//Albums
	public static void sendAlbumEvent(final String action, final String label)
	{
		GaTracker.sendEvent("ALBUMS", action, label, 0);
	}

	//Share
	public static void sendShareEvent(final String action, final String label)
	{
		GaTracker.sendEvent("SHARE", action, label, 0);
	}

	//Song Recommend
	public static void sendRecommendEvent(final String action, final String label)
	{
		GaTracker.sendEvent("RECOMMEND", action, label, 0);
	}

	//Playlist

	public static void sendPlaylistEvent(final String label)
	{
		// In debug mode the label goes to category SONGID with action SONGIDPLAYLIST instead of
		// SONGS with ADDPLAYLIST, so playlist adds then appear under a different category.
		if (debugMode)
		{
			GaTracker.sendEvent("SONGID", "SONGIDPLAYLIST", label, 0);
        }
        else
        {
            GaTracker.sendEvent("SONGS", "ADDPLAYLIST", label, 0);
        }
	}

	//Song ID

	public static void sendSongIdEvent(final String action, final String label)
	{
		GaTracker.sendEvent("SONGID", action, label, 0);
	}

	public static void setDebugMode(final boolean debugMode)
	{
		GaTracker.debugMode = debugMode;
	}

	//Radio
	public static void sendRadioEvent(final String action, final String label)
	{
		GaTracker.sendEvent("RADIO", action, label, 0);
	}

	//Push message
	public static void sendPushMessageEvent(final String action, final String label)
	{
		GaTracker.sendEvent("PUSHMSG", action, label, 0);
	}
	
	//Payment
	public static void sendPaymentEvent(final String action, final String label)
	{
		GaTracker.sendEvent("PAYMENT", action, label, 0);
	}
	
}
