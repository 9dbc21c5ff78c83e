/*
 * On the first response for the playlists in playlistIds, splits the service's comma-separated
 * itemIds and hands them to the service to add in batches from index 0. Duplicated responses are
 * ignored.
 */
package com.fennofen.amped3.service;

import com.fennofen.amped3.network.MyResponseListener;
import com.fennofen.amped3.util.StringUtil;

import java.util.List;

class AddToPlaylistResponseListener extends MyResponseListener<Void> {
	
	final AddToPlaylistService service;
	final String playlistIds;

	AddToPlaylistResponseListener(AddToPlaylistService service,
			String playlistIds) {
		this.service = service;
		this.playlistIds = playlistIds;
	}

	@Override
	public void duplicatedResponse(Void response, int code) {
		handleDuplicate(response, code);
	}

	@Override
	public void firstResponse(Void response) {
		addToPlaylist(response);
	}

	/**
	 * finish the step and start next
	 * @param response
	 */
	public void addToPlaylist(Void response) {
		// itemIds is read from the service when the response arrives, not when this listener is
		// built.
		List<String> items = StringUtil.split(service.itemIds, ",");
		// Index 0 starts the batch sequence at the first split item.
		service.addSongsInBatches(items, playlistIds, 0);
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
