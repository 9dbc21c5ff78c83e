/*
 * On the first response to a delete-playlist request, asks DeletePlaylistService to remove the
 * local record for the playlistId captured at construction. Duplicated responses are ignored.
 */
package com.fennofen.amped3.service;

import com.fennofen.amped3.network.MyResponseListener;

class DeletePlaylistResponseListener extends MyResponseListener<Void> {

	final DeletePlaylistService service;
	final String playlistId;
	
	DeletePlaylistResponseListener(DeletePlaylistService service, String playlistId) {
		this.service = service;
		this.playlistId = playlistId;
	}

	@Override
	public void duplicatedResponse(Void response, int code) {
		handleDuplicate(response, code);
	}

	@Override
	public void firstResponse(Void response) {
		removePlaylist(response);
	}

	public void removePlaylist(Void response) {
			// In this listener, local removal happens only on this success path, after the server
			// has answered.
			service.deleteLocalInfo(playlistId);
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
