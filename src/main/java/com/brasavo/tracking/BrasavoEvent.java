/*
 * Serializable record of one tracking event: goal, app id, extra parameters, a force flag and its
 * creation time in epoch milliseconds, taken in the constructor.
 */
package com.brasavo.tracking;

import java.io.Serializable;

class BrasavoEvent implements Serializable {
	private static final long serialVersionUID = 1L;

	final String mGoal;
	final String mAppId;
	final String mExtraParams;
	final boolean mForce;
	final long timestamp;

	BrasavoEvent(String goal, String appId, String data, boolean force) {
		mGoal = goal;
		mAppId = appId;
		mExtraParams = data;
		mForce = force;
		timestamp = System.currentTimeMillis();
	}
}
