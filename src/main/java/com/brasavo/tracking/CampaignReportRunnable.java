/*
 * Sends one prepared request through NetworkHelper on whatever thread runs it; a null request does
 * nothing.
 */
package com.brasavo.tracking;

import android.content.Context;

class CampaignReportRunnable implements Runnable {
	private final String request;
	private final Context context;

	CampaignReportRunnable(String request, Context context) {
		this.request = request;
		this.context = context;
	}

	@Override
	public void run() {
		if (request != null) {
			NetworkHelper.doRequest(request, context);
		}
	}
}
