/*
 * Starts the per-playlist item sync: refreshes the playlist list, records its size, resets the
 * index to 0 and fetches the first playlist's items.
 */
package com.fennofen.amped3.service;

class SyncPlaylistStartRunnable implements Runnable {

	final SyncPlaylistService service;
	
	SyncPlaylistStartRunnable(SyncPlaylistService service) {
		this.service = service;
	}
	
	@Override
    public void run() {
        service.updatePlaylistList();
        // The size is read after updatePlaylistList, so it matches the list that call left behind.
        service.playlistCount = service.playlists.size();
        service.playlistIndex = 0;
        service.fetchPlaylistItems(0);
	}
}
