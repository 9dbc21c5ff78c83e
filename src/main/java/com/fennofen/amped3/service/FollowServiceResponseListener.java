/*
 * Signals FollowService that a request succeeded on the first response. The body-less response is
 * not read, and duplicated responses are ignored.
 */
package com.fennofen.amped3.service;

import com.fennofen.amped3.network.MyResponseListener;

class FollowServiceResponseListener extends MyResponseListener<Void> {

	final FollowService service;

	FollowServiceResponseListener(FollowService service) {
		this.service = service;
	}

	@Override
	public void duplicatedResponse(Void response, int code) {
		handleDuplicate(response, code);
	}

	@Override
	public void firstResponse(Void response) {
		refreshFollowState(response);
	}

	public void refreshFollowState(Void response) {
		// service.playlistId is not touched here, unlike the follow and unfollow listeners.
		service.notifyRequestSucceeded();
	}
	
	/**
	 * doing nothing
	 * @param response
	 * @param code
	 */
	public void handleDuplicate(Void response, int code) {
		// do nothing
	}
}
