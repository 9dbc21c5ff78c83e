/*
 * If fetching member playlists fails, the base error handling runs and syncPlaylists is still
 * called. Syncing therefore continues with the playlists collected so far.
 */
package com.fennofen.amped3.service;

import android.content.Context;

import com.android.volley.VolleyError;
import com.fennofen.amped3.network.MyErrorListener;

class SyncPlaylistErrorListener extends MyErrorListener {
	
	final SyncPlaylistService service;

	SyncPlaylistErrorListener(SyncPlaylistService service,
			Context context) {
		super(context);
		this.service = service;
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {
		super.onErrorResponse(error);
		service.syncPlaylists();
	}

}
