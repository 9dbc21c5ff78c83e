package com.fennofen.amped3.service;

class SyncPlaylistStartRunnable implements Runnable {

	final SyncPlaylistService service;
	
	SyncPlaylistStartRunnable(SyncPlaylistService service) {
		this.service = service;
	}
	
	@Override
    public void run() {
        service.prepareItemSync();
        service.playlistCount = service.playlists.size();
        service.playlistIndex = 0;
        service.getItems(0);
	}
}
