/*
 * Wraps one Interstitial created for an activity and passes itself as the listener to show, so a
 * close or a failure clears the AdSettings ad-showing flag; a failure also reaches the optional
 * BrasavoFailListener.
 */
package com.fennofen.amped3.ads.brasavo;

import android.app.Activity;

import com.brasavo.ads.Interstitial;
import com.fennofen.amped3.ads.AdSettings;
import com.fennofen.amped3.logging.DebugLog;

/**
 * Shows the interstitials of the ad network for the free plan.
 */
public class BrasavoAdManager implements Interstitial.Listener {

	private final String tag = getClass().getSimpleName();
	private final Interstitial interstitial;
	/**
	 * May stay null; onAdFailed then only logs and clears the flag.
	 */
	private BrasavoFailListener failListener;

	public BrasavoAdManager(Activity activity) {
		interstitial = new Interstitial(activity);
	}

	public void start() {
		interstitial.start();
	}

	public void setRefreshInterval(int seconds) {
		interstitial.setRefreshInterval(seconds);
	}

	public void showInterstitial(Activity activity, String adSpaceId) {
		interstitial.show(activity, adSpaceId, this);
	}

	public void setFailListener(BrasavoFailListener failListener) {
		this.failListener = failListener;
	}

	@Override
	public void onAdClosed() {
		DebugLog.debugWithTag(tag, "brasavo", "interstitial closed");
		// This class only ever clears the flag; it never sets it.
		AdSettings.setAdShowing(false);
	}

	@Override
	public void onAdFailed(String reason) {
		DebugLog.debugWithTag(tag, "brasavo", "interstitial failed: " + reason);
		AdSettings.setAdShowing(false);
		if (failListener != null) {
			failListener.onBrasavoFail();
		}
	}
}
