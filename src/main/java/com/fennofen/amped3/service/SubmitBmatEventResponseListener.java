/*
 * On the first response to a Bmat event submission, shows a debug toast with the server's string
 * reply appended. Duplicated responses are ignored, and nothing is written back to the service.
 */
package com.fennofen.amped3.service;

import com.fennofen.amped3.logging.DebugToast;
import com.fennofen.amped3.network.MyResponseListener;

class SubmitBmatEventResponseListener extends MyResponseListener<String> {

	final SubmitBmatEventService service;
	
	SubmitBmatEventResponseListener(SubmitBmatEventService service) {
		this.service = service;
	}

	@Override
	public void duplicatedResponse(String response, int code) {
		handleDuplicate(response, code);
	}

	@Override
	public void firstResponse(String response) {
		logSubmitted(response);
	}

	public void logSubmitted(String response) {
		// A null response is appended as the text null by Java string concatenation.
		DebugToast.showToast(service.getApplicationContext(), "submit BMat Event Done. " + response);
	}
	
	/**
	 * doing nothing
	 * @param response
	 * @param code
	 */
	public void handleDuplicate(String response, int code) {
		// do nothing
	}
}
