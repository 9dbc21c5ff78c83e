package com.fennofen.amped3.service;

class EditPlaylistCoverArtRunnable implements Runnable {
	
	final EditPlaylistCoverArtService service;
	
	EditPlaylistCoverArtRunnable(EditPlaylistCoverArtService service) {
		this.service = service;
	}

	@Override
	public void run() {
		service.generateCoverArt(service.playlistId);
	}

}
