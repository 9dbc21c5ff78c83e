/*
 * Deletes a playlist on the server when started with a non-empty PLAYLISTID extra, and provides
 * deleteLocalInfo to remove the playlist's local data. onStartCommand resets the requested id
 * through runTask, reports progress, then sends the removal with listeners that carry the playlist
 * id. deleteLocalInfo removes songs, orphan artists and albums, the playlist's items, the playlist
 * row and its files, then reports the request as done.
 */
package com.fennofen.amped3.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.fennofen.amped3.data.DbManager;
import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.model.content.Song;
import com.fennofen.amped3.network.ws.playlist.RemovePlaylistWS;
import com.fennofen.amped3.service.base.PlaylistEditionService;
import com.fennofen.amped3.session.MemberHelper;

import java.util.ArrayList;
import java.util.List;

public class DeletePlaylistService extends PlaylistEditionService {

	String requestedPlaylistId;

	@Override
	protected void runTask(){
		// Reset at each start, so an intent without the extra carries no id from an earlier
		// request.
		requestedPlaylistId = "";
	}
	
	/**
	 * Broadcasts reaching this service are ignored.
	 */
	@Override
	protected void handleBroadcastReceiver(Context context, Intent intent) {
		
	}

	@Override
	protected String getExtraKey(){
		return "DELETEPLAYLISTSERVICE_BC_RESULT";
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		runTask();
		
		if (intent != null){
			if (intent.hasExtra("PLAYLISTID")) {				
				requestedPlaylistId = intent.getStringExtra("PLAYLISTID");
				
				// A missing or empty id sends neither a request nor a progress notice.
				if (!TextUtils.isEmpty(requestedPlaylistId)){		
					notifyInProgress();
					removeServerPlaylist(requestedPlaylistId);
				}				
			}
		}
		
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * remove a playlist from server
	 * 
	 * @param playlistId
	 */
	private void removeServerPlaylist(String playlistId){
		RemovePlaylistWS wsIntf = new RemovePlaylistWS(this);
		
		wsIntf.removePlaylist(
				playlistId, 
				MemberHelper.getToken(), 
				new DeletePlaylistResponseListener(this, playlistId),
				new DeletePlaylistErrorListener(this, this),
				TAG);
	}
	
	/**
	 * delete playlist relative info in db locally
	 * 
	 * @param requestedPlaylistIdRef
	 */
	final void deleteLocalInfo(String requestedPlaylistIdRef){
		DebugLog.debugWithTag("DB", "db", "deleteLocalInfo");
		
		// Songs are collected before anything is deleted, and null entries are skipped. Their ids
		// drive the song, orphan artist and orphan album deletes, and an empty id list still
		// reaches those calls.
		List<Song> songs2 = DbManager.getInstance().getSongsOnlyInPlaylist(requestedPlaylistIdRef);
		
		List<String> songIds = new ArrayList<String>();
		
		if (songs2 != null && !songs2.isEmpty()) {
        	for (int i = 0; i < songs2.size(); i++) {
        		Song s = songs2.get(i);
        		if (s != null) {
        			songIds.add(s.getId());
        		}
        	}
        }
		
		DbManager.getInstance().deleteSongs(songIds);
		DbManager.getInstance().deleteOrphanArtists(songIds);
		DbManager.getInstance().deleteOrphanAlbums(songIds);
		
		// The playlist's items and row are removed after the songs, then its files.
		// notifyRequestProceeded runs last, after every local step has returned.
		DbManager.getInstance().deletePlaylistItems(requestedPlaylistIdRef);
		DbManager.getInstance().deletePlaylist(requestedPlaylistIdRef);;
		
		deleteDaiFiles(requestedPlaylistIdRef);
		
		notifyRequestProceeded();
	}	
}
