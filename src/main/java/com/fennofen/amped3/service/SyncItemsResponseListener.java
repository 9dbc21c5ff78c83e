/*
 * Receives one page of items during a playlist sync and passes it to a SyncItemsRunnable on the
 * service's executor, so mapping and saving happen there instead of in this callback. startIndex,
 * pageSize and items are kept so the runnable can decide whether to fetch the next page.
 */
package com.fennofen.amped3.service;

import com.fennofen.amped3.network.MyResponseListener;
import com.fennofen.amped3.network.model.json.GDItemArray;

import java.util.List;

class SyncItemsResponseListener extends MyResponseListener<GDItemArray> {
	
	final SyncPlaylistService service;
	final int startIndex, pageSize;
	final List items;
	
	SyncItemsResponseListener(SyncPlaylistService service, int startIndex,
			int pageSize, List items) {
		this.service = service;
		this.startIndex = startIndex;
		this.pageSize = pageSize;
		this.items = items;
	}

	@Override
	public void duplicatedResponse(GDItemArray response, int code) {
		handleDuplicate(response, code);
	}

	@Override
	public void firstResponse(GDItemArray response) {
		processItemPage(response);
	}

	public void processItemPage(GDItemArray response) {
		// A null page starts no runnable, so this listener does not advance the sync past it.
		if (null != response) {
			service.executor.execute(new SyncItemsRunnable(this, response));
		}
	}
	
	/**
	 * doing nothing
	 * @param response
	 * @param code
	 */
	public void handleDuplicate(GDItemArray response, int code) {
		// do nothing
	}
}
