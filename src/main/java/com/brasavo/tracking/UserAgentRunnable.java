/*
 * Reads the WebView user agent and stores it URL-encoded both in the shared preferences and in
 * BrasavoTracking.USER_AGENT_VALUE, under the shared preferences lock.
 */
package com.brasavo.tracking;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.webkit.WebView;

// Reads the browser user agent; a WebView may only be made on the UI thread
class UserAgentRunnable implements Runnable {
	private final Context context;
	private final SharedPreferences sharedPrefs;

	UserAgentRunnable(Context context, SharedPreferences sharedPrefs) {
		this.context = context;
		this.sharedPrefs = sharedPrefs;
	}

	@Override
	public void run() {
		try {
			// Any exception here is only logged, and a null or empty agent is skipped, so in
			// either case nothing is stored.
			String userAgent = new WebView(context).getSettings().getUserAgentString();
			if (userAgent != null && !userAgent.equals("")) {
				// Locking the shared preferences
				synchronized (BrasavoTracking.sherdPreferanceLocker) {
					SharedPreferences.Editor prefEditor = sharedPrefs.edit();
					prefEditor.putString(BrasavoTracking.USER_AGENT, BrasavoTracking.urlEncoder(userAgent));
					// commit writes synchronously, so the static value is set only after the
					// preference is saved, both inside the lock.
					prefEditor.commit();
					BrasavoTracking.USER_AGENT_VALUE = BrasavoTracking.urlEncoder(userAgent);
				}
				Log.d(BrasavoTracking.TAG, "user agent has been saved");
			}
		} catch (Exception e) {
			Log.d(BrasavoTracking.TAG, "user agent is not available");
		}
	}
}
