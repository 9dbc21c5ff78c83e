/*
 * Callback that BrasavoAdManager calls when an interstitial fails.
 */
package com.fennofen.amped3.ads.brasavo;

public interface BrasavoFailListener {
	void onBrasavoFail();
}
