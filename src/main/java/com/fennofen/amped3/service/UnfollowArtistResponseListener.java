/*
 * On the first response to an unfollow request, stores the id in FollowService's shared playlistId
 * field, logs it and signals success. Duplicated responses are ignored.
 */
package com.fennofen.amped3.service;

import android.util.Log;

import com.fennofen.amped3.network.MyResponseListener;

class UnfollowArtistResponseListener extends MyResponseListener<Void> {

	final FollowService service;
	final String id;
	
	UnfollowArtistResponseListener(FollowService service, String id) {
		this.service = service;
		this.id = id;
	}

	@Override
	public void duplicatedResponse(Void response, int code) {
		handleDuplicate(response, code);
	}

	@Override
	public void firstResponse(Void response) {
		onUnfollowSucceeded(response);
	}

	public void onUnfollowSucceeded(Void response) {
		// The id, which may be an artist or album id, is set before the notification so the
		// service holds it when success is reported.
		service.playlistId = id;
		Log.i("","kaiCheck unfollow Artist or Album id:" + id);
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
