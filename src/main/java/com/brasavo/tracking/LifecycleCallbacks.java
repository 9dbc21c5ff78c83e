/*
 * Reports launches from activity lifecycle events on API 14 and later. A resume while the resume
 * count is zero records the time and queues LAUNCH through the shared tracker; a stop that brings
 * the stop count level with the resume or start count starts a ForegroundReporter thread with this
 * object.
 */
package com.brasavo.tracking;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
	private final String appId;
	private final Context context;
	int resumed;
	int stopped;
	int started;
	long currentTime;

	LifecycleCallbacks(String appId, Context context) {
		this.appId = appId;
		this.context = context;
		resumed = 0;
		stopped = 0;
		started = 0;
	}

	@Override
	public void onActivityStopped(Activity activity) {		
		stopped++;
		// Example: one activity started, resumed and stopped gives 1 == 1, so the background
		// report runs.
		if(resumed == stopped || started == stopped ) {    			    				
			// report background
			new Thread(new ForegroundReporter(this, context, appId)).start();
		}
	}

	@Override
	public void onActivityStarted(Activity activity) {
		started++;
		// user agent
		BrasavoTracking.saveUserAgent(activity);
		Log.d(BrasavoTracking.TAG, "onActivityStarted " + activity);
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityResumed(Activity activity) {		
		if(resumed == 0) {
			currentTime = System.currentTimeMillis();
			String encodedApp = "";
			if(appId != null) encodedApp = BrasavoTracking.urlEncoder(appId);
			// Relies on m_instance, which getInstance creates before registering these callbacks.
			BrasavoTracking.m_instance.brasavoSendTracking(BrasavoTracking.Goal.LAUNCH.value, encodedApp, false, null);	
		}
		resumed++;
		Log.d(BrasavoTracking.TAG, "onActivityResumed");
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}
}
