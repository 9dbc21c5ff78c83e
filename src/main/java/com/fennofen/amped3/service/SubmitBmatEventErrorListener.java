/*
 * When a Bmat event submission fails, the base listener handles the error and a debug toast is
 * shown through the service's application context. The service itself is not told of the failure.
 */
package com.fennofen.amped3.service;

import android.content.Context;

import com.android.volley.VolleyError;
import com.fennofen.amped3.logging.DebugToast;
import com.fennofen.amped3.network.MyErrorListener;

class SubmitBmatEventErrorListener extends MyErrorListener {

	final SubmitBmatEventService service;
	
	SubmitBmatEventErrorListener(SubmitBmatEventService service, Context context) {
		super(context);
		this.service = service;
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {
		super.onErrorResponse(error);
		DebugToast.showToast(service.getApplicationContext(), "submit BMat Event Fail."); 
	}
}
