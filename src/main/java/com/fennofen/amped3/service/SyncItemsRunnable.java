/*
 * Processes one fetched page of items: maps a non-empty GDItem array to songs and saves them. It
 * then either finishes the sync or asks the service to fetch more items.
 */
package com.fennofen.amped3.service;

import com.fennofen.amped3.model.content.Song;
import com.fennofen.amped3.model.converter.ContentMapper;
import com.fennofen.amped3.network.model.json.GDItem;
import com.fennofen.amped3.network.model.json.GDItemArray;

import java.util.ArrayList;
import java.util.List;

class SyncItemsRunnable implements Runnable {

	final SyncItemsResponseListener listener;
	final GDItemArray array;
	
	SyncItemsRunnable(SyncItemsResponseListener listener, GDItemArray array) {
		this.listener = listener;
		this.array = array;
	}
	
	
	@Override
    public void run() {
        GDItem[] items = array.getItems();
        // Missing or empty item arrays skip saving but still reach the done check below.
        if (null != items && items.length > 0) {
            List<Song> list = ContentMapper.songsFromGdItems(listener.service, items);
            if (null != list && list.size() > 0) {
                listener.service.saveSongs(list);
            }
        }
        // isDone is given this page's startIndex and pageSize to decide whether every page has
        // been handled.
        if (listener.service.isDone(listener.startIndex, listener.pageSize)) {
            // get all data of this response OK
            // start to do collecting through each item
            // of this response
            listener.service.songs = new ArrayList<>();
            // The downloaded-playlist songs, downloaded songs and purchased-song downloads run in
            // this order on the freshly emptied list, and only then does stopTask end the task.
            listener.service.addDownloadedPlaylistSongs();
            listener.service.addDownloadedSongs();
            listener.service.downloadPurchasedSongs();
            listener.service.stopTask();
        } else {
            // still can get more items
            listener.service.fetchItemInfo(listener.items, listener.startIndex);
        }
    }
}
