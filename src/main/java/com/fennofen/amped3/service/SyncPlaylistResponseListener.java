/*
 * Collects the member's playlists page by page into the service's shared playlists list. Each
 * page's playlists are appended. A non-empty next key triggers another fetch and returns early.
 * Only after the last page is the list sorted with PlaylistDateComparator and syncPlaylists
 * called. Duplicated responses are ignored.
 */
package com.fennofen.amped3.service;

import android.text.TextUtils;

import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.network.MyResponseListener;
import com.fennofen.amped3.network.model.json.GDPlaylist;
import com.fennofen.amped3.network.model.json.GDPlaylistArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

class SyncPlaylistResponseListener extends
		MyResponseListener<GDPlaylistArray> {

	final SyncPlaylistService service;
	
	SyncPlaylistResponseListener(SyncPlaylistService service) {
		this.service = service;
	}

	@Override
	public void duplicatedResponse(GDPlaylistArray response, int code) {
		handleDuplicate(response, code);
	}

	@Override
	public void firstResponse(GDPlaylistArray response) {
		collectPlaylists(response);
	}

	public void collectPlaylists(GDPlaylistArray response) {
		// The list is created on the first page and reused afterwards, so later pages append to it
		// instead of replacing it.
		if (null == service.playlists) {
			service.playlists = new ArrayList<GDPlaylist>();
		}
		if (null != response) {
			GDPlaylist[] playlists = response.getPlaylists();
			if (null != playlists) {
				// Arrays.asList wraps the page array, and addAll copies its elements into the
				// service list.
				List<GDPlaylist> pl = Arrays.asList(playlists);
				service.playlists.addAll(pl);
			}
			String nextKey = response.getNextKey();
			// Example: the first page carries next key K, so fetchMemberPlaylists(K) is called and
			// this call returns. The page fetched with K has an empty key, so that call goes on to
			// sort and sync.
			if (!TextUtils.isEmpty(nextKey)) {
				// can get more playlists
				service.fetchMemberPlaylists(nextKey);
				return;
			}
			PlaylistDateComparator playlistDateComparator = new PlaylistDateComparator(service);
			try {
				if (null == service.playlists) {
					DebugLog.debugWithTag("", "checkerror", "list = null");
					return;
				}
				if (null == playlistDateComparator) {
					DebugLog.debugWithTag("", "checkerror", "dateComparator = null");
					return;
				}
				Collections.sort(service.playlists, playlistDateComparator);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// get all data of this response OK
		DebugLog.debugWithTag("", "SyncPlaylist4", "get All Playlists success");
		service.syncPlaylists();
	}
	
	/**
	 * doing nothing
	 * @param response
	 * @param code
	 */
	public void handleDuplicate(GDPlaylistArray response, int code) {
		// do nothing
	}
}
