/*
 * Task that regenerates the cover art for one playlist by calling back into
 * EditPlaylistCoverArtService.
 */
package com.fennofen.amped3.service;

class EditPlaylistCoverArtRunnable implements Runnable {
	
	final EditPlaylistCoverArtService service;
	final String playlistId;
	
	EditPlaylistCoverArtRunnable(EditPlaylistCoverArtService service) {
		this.service = service;
		// The id is copied at construction, so later changes to service.playlistId do not affect
		// this run.
		this.playlistId = service.playlistId;
	}

	@Override
	public void run() {
		service.generateCoverArt(playlistId);
	}

}
