/*
 * Error listener holding a MainActivity that passes each error straight to the MyErrorListener
 * base, which it builds with the given context.
 */
package com.fennofen.amped3.ui.activity;

import android.content.Context;

import com.android.volley.VolleyError;
import com.fennofen.amped3.network.MyErrorListener;

class MainErrorListener extends MyErrorListener {

	final MainActivity activity;

	MainErrorListener(MainActivity mainActivity, Context context) {
		super(context);
		activity = mainActivity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		super.onErrorResponse(error);
	}

}
