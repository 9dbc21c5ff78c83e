/*
 * Sends a playlist update to the server and mirrors it in the local database. onStartCommand
 * clears the previous request's state and reads the playlist, edit items and update type from the
 * intent extras. It sends a request only when a playlist and a non-zero type are both present. The
 * type chooses what is sent: 32 sends reordered item ids, 31 the name and 30 the shared flag.
 * applyLocalUpdate takes the same type and applies the matching change to the database, then
 * refreshes the count and cover art.
 */
package com.fennofen.amped3.service;

import android.content.Intent;

import com.fennofen.amped3.data.DbManager;
import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.logging.DebugToast;
import com.fennofen.amped3.model.content.EditPlaylistItems;
import com.fennofen.amped3.model.content.Playlist;
import com.fennofen.amped3.network.ws.playlist.UpdatePlaylistWS;
import com.fennofen.amped3.service.base.PlaylistEditionService;
import com.fennofen.amped3.session.MemberHelper;
import com.fennofen.amped3.util.StringUtil;

import java.util.List;

public class UpdatePlaylistService extends PlaylistEditionService {
	
	/**
	 * These fields describe the current request. sendUpdateRequest and applyLocalUpdate both read
	 * them, and runTask resets them at every start.
	 */
	Playlist playlist;
	EditPlaylistItems editItems;
	int broadcastType;

	// clear the state left from the previous request
	@Override
	protected void runTask() {
		playlist = null;
		editItems = null;
		broadcastType = 0;
		// The inherited playlistId is cleared too; sendUpdateRequest sets it again from the
		// playlist.
		playlistId = null;
	}

	@Override
	protected String getExtraKey() {
		return "ADDTOPLAYLISTSERVICE_BC_RESULT";
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// State is reset before the extras are read, so a missing extra leaves its field cleared
		// instead of holding the previous request's value.
		runTask();
		if(intent != null){
			if(intent.hasExtra("PLAYLIST")){
				playlist = intent.getParcelableExtra("PLAYLIST");
			}
			if(intent.hasExtra("EDIT_ITEM")){
				editItems = intent.getParcelableExtra("EDIT_ITEM");
				DebugToast.showToast(this, "Got EditPlaylistItems to update : " + ((editItems != null) ? editItems.getReOrderedItemIds() : "NULL"));
			}
			if(intent.hasExtra("BC_TYPE")){
				broadcastType = intent.getIntExtra("BC_TYPE", 0);
			}
			// An intent without a playlist does nothing and reports nothing. A playlist with type
			// 0 is reported as failed without any request.
			if(playlist != null){
                        if(broadcastType != 0){
                                notifyInProgress();
                                sendUpdateRequest(broadcastType);
                                DebugToast.showToast(this, "Do updatePlaylist");
                        }
                        else
                                notifyRequestFailed();
                }
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	private void sendUpdateRequest(int updateType){
		String playlistName = null;
		String reOrderedItemIds = null;
		String sharePlaylist = null;
		if(playlist == null){
			notifyRequestFailed();
		}
		playlistId = playlist.getId();
		// Example: for type 31 only the name is filled in, and the reorder and share arguments are
		// sent as null.
		if(32 == updateType){
			reOrderedItemIds = (editItems != null) ? editItems.getReOrderedItemIds() : null;
		}
		if(31 == updateType){
			playlistName = playlist.getName();
		}
		if(30 == updateType){
			// The shared flag is sent as the text "true" or "false".
			sharePlaylist = playlist.isShared() ? "true" : "false";
		}
		// The same updateType is handed to the response listener, and this service is used both as
		// the error listener's service and as its context.
		new UpdatePlaylistWS(this).updatePlaylist(playlistName, reOrderedItemIds, playlistId, sharePlaylist, null, null, null, null, null, null, null,
				MemberHelper.getToken(), new UpdatePlaylistResponseListener(this, updateType), new UpdatePlaylistErrorListener(this, this), TAG);
	}
	
	void applyLocalUpdate(int updateType){
		// Without a playlist, nothing local changes and failure is reported.
		if(playlist == null){
			notifyRequestFailed();
			return;
		}
		// Only type 32 touches item rows. Types 30 and 31 go straight to the count update and the
		// cover-art service.
		if(32 == updateType){
			// A reorder update without edit items reports failure before any database change.
			if(editItems == null){
				notifyRequestFailed();
				return;
			}
			DebugLog.debugWithTag(TAG, "update playlist", "ReOrderedItemIds: " + editItems.getReOrderedItemIds());
			List<String> reOrderedItems = StringUtil.split(editItems.getReOrderedItemIds(), ",");
			DebugLog.debugWithTag(TAG, "update playlist", "RemovedItemIds: " + editItems.getRemovedItemIds());
			List<String> removedItems = StringUtil.split(editItems.getRemovedItemIds(), ",");
			// All of the following calls take the split id lists. The item sequence is updated
			// first, and orphan songs are deleted before the removed items leave the playlist.
			// Artist and album cleanup comes after that.
			DbManager.getInstance().updatePlaylistItemSequence(reOrderedItems, playlist.getId());
			DbManager.getInstance().deleteOrphanSongs(removedItems);
			DbManager.getInstance().removeItemsFromPlaylist(removedItems, playlist.getId());
			DbManager.getInstance().deleteOrphanArtists(removedItems);
			DbManager.getInstance().deleteOrphanAlbums(removedItems);
			// Only a non-null empty reorder list deletes the Dai files. Those files are keyed by
			// the playlistId field set in sendUpdateRequest.
			if(reOrderedItems != null && reOrderedItems.size() == 0){
				deleteDaiFiles(playlistId);
			}
		}
		// This runs for every type once a playlist is present, after any item changes.
		DbManager.getInstance().updatePlaylistCount(playlist);
		startCoverArtService();
	}
}
