package com.brasavo.tracking;

import android.content.Context;
import android.util.Log;

// Reports that the app went to the background: closes the session, so that the next resume is a new launch
class ForegroundReporter implements Runnable {
	private final LifecycleCallbacks callbacks;
	private final Context context;
	private final String appId;

	ForegroundReporter(LifecycleCallbacks callbacks, Context context, String appId) {
		this.callbacks = callbacks;
		this.context = context;
		this.appId = appId;
	}

	@Override
	public void run() {
		callbacks.resumed = 0;
		callbacks.stopped = 0;
		callbacks.started = 0;
		if (BrasavoTracking.m_instance == null) return;
		String encodedApp = "";
		if (appId != null) encodedApp = BrasavoTracking.urlEncoder(appId);
		BrasavoTracking.m_instance.brasavoSendTracking(BrasavoTracking.Goal.CLOSE_APP.value, encodedApp, false, null);
		Log.d(BrasavoTracking.TAG, "app in background " + context.getPackageName());
		BrasavoTracking.flushEvents();
	}
}
