/*
 * Adds songs to a remote playlist when started with a comma-separated ITEMS string and a
 * PLAYLISTID. It puts the playlist's songs already stored locally ahead of the new IDs and sends
 * the whole list to the update web service. Progress and failure are reported through the
 * base-class notifications. The remaining package-private methods do later steps: loadPlaylist
 * fetches a playlist, addSongsInBatches requests item info in groups of at most 100, processItems
 * hands returned items to AddSongsTask, and saveSongToPlaylist stores a song with its album and
 * artist locally.
 */
package com.fennofen.amped3.service;

import android.content.Intent;
import android.text.TextUtils;

import com.fennofen.amped3.data.DbManager;
import com.fennofen.amped3.download.Downloader;
import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.model.content.Album;
import com.fennofen.amped3.model.content.Artist;
import com.fennofen.amped3.model.content.Playlist;
import com.fennofen.amped3.model.content.Song;
import com.fennofen.amped3.model.converter.ContentMapper;
import com.fennofen.amped3.network.model.json.GDItem;
import com.fennofen.amped3.network.ws.content.GetItemInfoWS;
import com.fennofen.amped3.network.ws.playlist.GetPlaylistWS;
import com.fennofen.amped3.network.ws.playlist.UpdatePlaylistWS;
import com.fennofen.amped3.service.base.PlaylistEditionService;
import com.fennofen.amped3.session.MemberHelper;
import com.fennofen.amped3.util.StringUtil;
import com.fennofen.amped3.util.TaskRunner;

import java.util.ArrayList;
import java.util.List;

public class AddToPlaylistService extends PlaylistEditionService {

	/**
	 * Items id separted by comma
	 */
	String itemIds;

	/**
	 * Clears both fields so that a start lacking an extra cannot reuse values left by an earlier
	 * start of the same service instance.
	 */
	@Override
	protected void runTask() {
		playlistId = null;
		itemIds = null;
	}

	@Override
	protected String getExtraKey() {
		
		return "ADDTOPLAYLISTSERVICE_BC_RESULT";
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		runTask();
		
		if (intent != null) {
			if (intent.hasExtra("ITEMS")) {
				itemIds = intent.getStringExtra("ITEMS");
			}

			if (intent.hasExtra("PLAYLISTID")) {
				playlistId = intent.getStringExtra("PLAYLISTID");
			}

			// A null intent skips both the failure notice and the update; a missing or empty value
			// only sends the failure notice.
			if (TextUtils.isEmpty(itemIds)
					|| TextUtils.isEmpty(playlistId)) {
				notifyRequestFailed();
			} else {
				notifyInProgress();
				updatePlaylistItems(resolveItemIds(itemIds, playlistId), playlistId);
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * Example: stored songs a and b plus new "c,d" give "a,b,c,d". When nothing is stored for the
	 * playlist, newItems is returned unchanged. Null entries are skipped and duplicates are kept.
	 */
	private String resolveItemIds(String newItems, String playlistId){
		
		List<Song> existingSongs = DbManager.getInstance().getPlaylistSongs(playlistId);
		if(existingSongs != null && !existingSongs.isEmpty()){
			StringBuilder builder = new StringBuilder();
			
			for(int i = 0; i<existingSongs.size(); i++){
				if(existingSongs.get(i) != null){
					if(builder.length() > 0){
						builder.append(",");
					}
					
					builder.append(existingSongs.get(i).getId());
				}
			}
			
			String[] itemArray = StringUtil.splitToArray(newItems, ",");
			
			if(itemArray != null && itemArray.length > 0){
				
				for(int i = 0; i<itemArray.length; i++){
					if(itemArray[i] != null){
						if(builder.length() > 0){
							builder.append(",");
						}
						
						builder.append(itemArray[i]);
					}
				}
			}
			
			newItems = builder.toString();
		}
		
		DebugLog.debugWithTag(TAG, "AddToPlaylistService", "Add to playlist items : " + newItems);
		return newItems;
	}

	private void updatePlaylistItems(String itemIds, String playlistId) {
		UpdatePlaylistWS service = new UpdatePlaylistWS(this);
		service.updatePlaylist(null, itemIds, playlistId, null, null, null,
				null, null, null, null, null, MemberHelper.getToken(), new AddToPlaylistResponseListener(this, playlistId),
				new AddToPlaylistErrorListener(this, this), TAG);
	}

	final void loadPlaylist(String id, boolean getSongInfo) {
		GetPlaylistWS service = new GetPlaylistWS(this);
		service.getPlaylistById(
				id,
				MemberHelper.getToken(),
				new AddToPlaylistLoadResponseListener(this, id, getSongInfo),
				new AddToPlaylistLoadErrorListener(this, this), TAG);
	}

	final void addSongsInBatches(List<String> newSongIds, String playlistId, int fromIndex) {

		if (newSongIds == null || newSongIds.isEmpty()) {
			return;
		}

		int size = newSongIds != null ? newSongIds.size() : 0;
		int toIndex;

		// item info is requested in batches of 100
		if (size > (fromIndex + 100)) {
			toIndex = fromIndex + 100;
		} else {
			toIndex = size;
		}

		String newItems = StringUtil.joinUriEncoded(newSongIds.subList(fromIndex,
				toIndex));

		GetItemInfoWS service = new GetItemInfoWS(this);
		service.getItemInfo(newItems, "NAME", MemberHelper.getToken(),
				new AddItemsResponseListener(this, toIndex, size,
						newSongIds, playlistId), new AddItemsErrorListener(
						this, this), TAG);
	}

	protected void downloadSongs(List<Song> songs) {
		Downloader.getInstance().queueSongs(songs);
	}

	/**
	 * Returns true once index i has reached size; for example, 250 and 250 give true, while 249
	 * and 250 give false.
	 */
	public boolean isAtOrBeyond(int i, int size) {
		boolean flag;
		if (i >= size) {
			flag = true;
		} else {
			flag = false;
		}
		return flag;
	}

	/**
	 * Null or empty arrays start no task; otherwise all items go to one AddSongsTask run through
	 * TaskRunner.
	 */
	final void processItems(final GDItem[] itemInfMembers) {
		if (itemInfMembers != null && itemInfMembers.length > 0) {
			TaskRunner.getInstance().execute(new AddSongsTask(this, itemInfMembers));
		}
	}

	final void saveSongToPlaylist(Song song, String playlistId) {
		if (null != song) {
			Song songExist = DbManager.getInstance().getSong(song.getId());
			// Copies the download status, purchase flag and category from the stored copy, so
			// saving the incoming song does not reset them.
			if (null != songExist) {
				// keep the data
				song.setDownloadStatus(songExist.getDownloadStatus());
				song.setPurchased(songExist.isPurchased());
				song.setCategory(songExist.getCategory());
			}
			song.setMemberId(MemberHelper.getPlanType());

			// map the model:
			Artist artist = ContentMapper.artistFromSong(this, song);
			artist.setMemberId(MemberHelper.getPlanType());
			Album album = ContentMapper.albumFromSong(this, song);
			album.setMemberId(MemberHelper.getPlanType());

			// save song, album and artist to local db
			DbManager.getInstance().saveMedia(song, album, artist);

			DbManager.getInstance().updateArtistCounts(artist);
			DbManager.getInstance().updateAlbumTrackCount(album);
			DbManager.getInstance().updateSong(song);

			// save song list to playlist
			if (!TextUtils.isEmpty(playlistId)) {
				List<String> songIds = new ArrayList<String>();
				songIds.add(song.getId());
				// The song is added alone, at the position given by its own sequence value. The
				// playlist count is refreshed only when the playlist row exists locally.
				DbManager.getInstance().addPlaylistItems(songIds, playlistId, song.getSequence());

				Playlist playlist = DbManager.getInstance().getPlaylist(
						playlistId);
				if (playlist != null) {
					DbManager.getInstance().updatePlaylistCount(
							playlist);
				}
			}

		}
	}

	/**
	 * Only logs the song's details through logSongInfo.
	 */
	final void onSongAdded(Song song) {
		logSongInfo(song);
	}

}
