/*
 * Reads the "new" count from a JSON response, stores it through MemberHelper and, when non-zero,
 * calls setInboxCount on the main activity's menu fragment.
 */
package com.fennofen.amped3.ui.activity;

import com.fennofen.amped3.network.MyResponseListener;
import com.fennofen.amped3.session.MemberHelper;

import org.json.JSONException;
import org.json.JSONObject;

class InboxCountResponseListener extends MyResponseListener<Object> {
	
	final MainActivity activity;

	InboxCountResponseListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public void firstResponse(Object response) {
		try {
			String text = response.toString();
			// A missing or non-integer "new" field throws JSONException, so nothing is stored.
			int count = new JSONObject(text).getInt("new");
			MemberHelper.setInboxCount(count);
			if (count != 0) {
				activity.mainMenuFragment.setInboxCount();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void duplicatedResponse(Object response, int dummy) {
		// ignore duplicated response
	}
}
