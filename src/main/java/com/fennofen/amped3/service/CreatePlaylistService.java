/*
 * Creates a playlist on the server from intent extras, and holds the later steps that fill it and
 * mirror it locally. These steps load the new playlist, add an album's or another playlist's
 * items, fetch item info in batches of 100, and save the resulting songs to the local database.
 * onStartCommand clears the per-request fields through runTask, reads the name, album id, item
 * list and shared flag, and sends the create request. Each web-service call is given listener
 * objects built with the ids, counts and lists that the response handling needs. Local saving
 * writes every song together with the artist and album mapped from it, then links it to the
 * playlist at its sequence.
 */
package com.fennofen.amped3.service;

import android.content.Intent;
import android.text.TextUtils;

import com.fennofen.amped3.data.DbManager;
import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.logging.DebugToast;
import com.fennofen.amped3.model.content.Album;
import com.fennofen.amped3.model.content.Artist;
import com.fennofen.amped3.model.content.Playlist;
import com.fennofen.amped3.model.content.Song;
import com.fennofen.amped3.model.converter.ContentMapper;
import com.fennofen.amped3.network.model.json.GDItem;
import com.fennofen.amped3.network.ws.content.GetAlbumItemWS;
import com.fennofen.amped3.network.ws.content.GetItemInfoWS;
import com.fennofen.amped3.network.ws.playlist.CreatePlaylistWS;
import com.fennofen.amped3.network.ws.playlist.GetPlaylistWS;
import com.fennofen.amped3.network.ws.playlist.UpdatePlaylistWS;
import com.fennofen.amped3.service.base.PlaylistEditionService;
import com.fennofen.amped3.session.MemberHelper;
import com.fennofen.amped3.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CreatePlaylistService extends PlaylistEditionService {

	/**
	 * Per-request inputs read from the start intent. A non-empty album id or item list marks a
	 * playlist that has content to add, and with neither the playlist is created empty.
	 */
	String albumId;
	String playlistName;
	String itemsString;
	boolean shared = false;
	
	int retryCount = 0;
	
	/**
	 * Clears every per-request field, including the inherited playlistId. onStartCommand calls it
	 * first, so a new start never reuses values from an earlier request.
	 */
	@Override
	protected void runTask(){
		albumId = null;
		playlistName = null;
		playlistId = null;
		itemsString = null;
		shared = false;
	}
	
	@Override
	protected String getExtraKey(){
		return "CREATEPLAYLISTSERVICE_BC_RESULT";
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		runTask();
		
		// Without an intent, nothing is requested and only the superclass handling runs.
		if (intent != null){
			if (intent.hasExtra("ALBUM_ID")) {
				albumId = intent.getStringExtra("ALBUM_ID");
			}
			if (intent.hasExtra("PLAYLIST_NAME")) {
				playlistName = intent.getStringExtra("PLAYLIST_NAME");
			}
			if (intent.hasExtra("SHARED")) {
				shared = intent.getBooleanExtra("SHARED", false);
			}
			if (intent.hasExtra("ITEMS")){
				itemsString = intent.getStringExtra("ITEMS");
			}
			
			// A playlist name is required, and a missing or empty name sends no request. The toast
			// only reports which case applies: an album id takes precedence over an item list, and
			// neither means an empty playlist.
			if (!TextUtils.isEmpty(playlistName)){				
				if (!TextUtils.isEmpty(albumId)){
					DebugToast.showToast(this, "Copy ablum to playlist : " + albumId + (shared?" Shared":" Private"));
				} else if (!TextUtils.isEmpty(itemsString)) {
					DebugToast.showToast(this, "Create playlist with some items : " + itemsString + (shared?" Shared":" Private"));					
				} else {
					DebugToast.showToast(this, "Create empty playlist" + (shared?" Shared":" Private"));					
				}				
				
				// The description is always sent empty from this path.
				createServerPlaylist(playlistName, "", shared);
	
				notifyInProgress();
			}			
		}
		
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * create a playlist in server
	 * 
	 * @param name
	 * @param description
	 * @param shared
	 */
	private void createServerPlaylist(String name, String description, boolean shared){
		// The web service takes the shared flag as the string "true" or "false".
		String share = "false";
		if (shared){
			share = "true";
		}
		
		CreatePlaylistWS wsIntf = new CreatePlaylistWS(this);
		
		// The plan type goes into the slot commented as member id. The boolean handed to
		// CreatePlaylistResponseListener is true when the request carried an album id or an item
		// list. For example, albumId "A1" with no items gives true, and neither gives false.
		wsIntf.createPlaylist(name, description, // name
				MemberHelper.getPlanType(), //member id
				share, //shared 
				null, //search_string 
				null, //search_item_type 
				null, //file_format
				null, //file_bit_rate 
				null, //custom_order
				MemberHelper.getToken(), 
				new CreatePlaylistResponseListener(this, !TextUtils.isEmpty(albumId) || !TextUtils.isEmpty(itemsString)),
				new CreatePlaylistFailListener(this, this),
				TAG);
	}
	
	/**
	 * load playlist from server
	 * 
	 * @param playlistId
	 * @param loadItems
	 */
	final void loadPlaylist(String playlistId, boolean loadItems){
		// Fetches one playlist by id. loadItems is not sent; it is kept on the response listener
		// with the id, and failures go to CreatePlaylistFailListener like the other steps.
		GetPlaylistWS wsIntf = new GetPlaylistWS(this);
		
		wsIntf.getPlaylistById(playlistId, MemberHelper.getToken(), 
				new CreatePlaylistLoadResponseListener(this, playlistId,loadItems),
				new CreatePlaylistFailListener(this, this),
				TAG);
		
	}
	
	/**
	 * add items to playlist in server
	 * 
	 * @param targetPlaylistId
	 * @param sourcePlaylistId
	 * @param gdItems
	 * @param itemTypes
	 * @param albumId
	 */
	final void addSongsToServerPlaylist(String targetPlaylistId, String sourcePlaylistId, GDItem[] gdItems, String itemTypes, String albumId){
		DebugLog.debugWithTag("", "CopyAlbum", "addSongsToServerPlaylist()...");
		
		// Only the target id and the source id are sent, the source in the add_playlist_master_id
		// slot, and every other change slot is null. gdItems, itemTypes and albumId travel only on
		// CopyAlbumItemsListener.
		UpdatePlaylistWS wsIntf = new UpdatePlaylistWS(this);
		
		wsIntf.updatePlaylist(null, //custom_order 
				targetPlaylistId,//mpp_playlist_master_id 
				sourcePlaylistId,//add_playlist_master_id, 
				null,//add_track_master_id
				null, //add_track_custom_order
				null, //remove_track_preference_id
				null, //remove_track_custom_order
				null, //remove_playlist_master_id
				null, //add_vod_movie_id
				null, //remove_vod_movie_id
				null, //file_bit_rate
				MemberHelper.getToken(),  
				new CopyAlbumItemsListener(this, gdItems, itemTypes, albumId, sourcePlaylistId),
				new CreatePlaylistFailListener(this, this),
				TAG 
				);
	}
	
	/**
	 * add items to the playlist in server
	 * 
	 * @param targetPlaylistId
	 * @param sourcePlaylistId
	 * @param gdItems
	 * @param numOfSong
	 * @param originalSize
	 * @param songIds
	 */
	final void addSongsToServerPlaylist(String targetPlaylistId, String sourcePlaylistId, GDItem[] gdItems, int numOfSong, int originalSize, List<String> songIds){
		DebugLog.debugWithTag("", "CopyPlaylist", "addSongsToServerPlaylist()...");
		// Sends the same request as the album overload. It differs only in the listener, which
		// carries the song count, the original size and the song id list instead of album context.
		UpdatePlaylistWS wsIntf = new UpdatePlaylistWS(this);
		
		wsIntf.updatePlaylist(null, //custom_order 
				targetPlaylistId,//mpp_playlist_master_id 
				sourcePlaylistId,//add_playlist_master_id, 
				null,//add_track_master_id
				null, //add_track_custom_order
				null, //remove_track_preference_id
				null, //remove_track_custom_order
				null, //remove_playlist_master_id
				null, //add_vod_movie_id
				null, //remove_vod_movie_id
				null, //file_bit_rate
				MemberHelper.getToken(),  
				new CopyPlaylistItemsListener(this, gdItems, numOfSong, originalSize, songIds, sourcePlaylistId),
				new CreatePlaylistFailListener(this, this),
				TAG 
				);
	}
	
	/**
	 * get an album item from server
	 * 
	 * @param searchString
	 * @param playlistId
	 * @param albumId
	 */
	final void getAlbumItems(String searchString, String playlistId, String albumId){
		DebugLog.debugWithTag("", "CopyAlbum", "getAlbumItem()...");
		
		// Asks for the album's items of sub item type MP3-FTD ordered by NAME, with a size
		// argument of 100. searchString is both sent and kept on AlbumItemsListener with the
		// playlist and album ids.
		GetAlbumItemWS wsIntf = new GetAlbumItemWS(this);
		
		wsIntf.getAlbumItemBySubItemType(albumId, "MP3-FTD", searchString, 100, "NAME",
				MemberHelper.getToken(), 
				new AlbumItemsListener(this, playlistId, albumId, searchString),
				new CreatePlaylistFailListener(this, this),
				TAG);
		
	}
	
	private boolean isCountExceeding(String count, int maxlimit){
		// Parses count and falls back to 0 when it is null or not a number. It then adds one page
		// of 100 and tests the result against maxlimit: "250" with 300 gives 350 > 300, true,
		// while "150" gives 250, false.
		int c = 0;
		try {
			c = Integer.parseInt(count);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		
		c += 100;
		
		if (c > maxlimit){
			return true;
		} else {
			return false;
		}
	}
	
	public String addPageSize(String count){
		// Uses the same parsing as isCountExceeding and returns the next offset as text. "200"
		// becomes "300", and null or "abc" becomes "100".
		int c = 0;
		try {
			c = Integer.parseInt(count);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		
		c += 100;
		
		return String.valueOf(c);
	}
	
	/**
	 * get items of a playlist from server
	 * 
	 * @param itemList
	 * @param customOrder
	 * @param songIndex
	 */
	final void getItems(List<String> itemList, String customOrder, int songIndex){
		DebugLog.debugWithTag("", "CopyPlaylist", "getItems()...");
		
		// Returns without any request for a null or empty list.
		if (itemList == null || itemList.isEmpty()){
			return;
		}
		
		int orignalSize = itemList != null ? itemList.size() : 0;
		// The batch runs from songIndex up to 100 items or the end of the list. With 250 ids,
		// songIndex 0 gives 0..100 and songIndex 200 gives 200..250. songIndex must lie between 0
		// and the list size, or subList throws IndexOutOfBoundsException.
		int iStart = songIndex;
		// request at most 100 items at a time
		int iEnd = itemList == null || itemList.size() <= iStart + 100 ? (itemList != null ? itemList.size() : 0) : iStart + 100;
		
		// The batch's ids are joined URI-encoded into one parameter.
		String itemNumbers = StringUtil.joinUriEncoded(itemList
				.subList(iStart, iEnd));

		GetItemInfoWS wsIntf = new GetItemInfoWS(this);
		
		// The request itself is ordered by NAME, not by customOrder. The listener receives
		// customOrder, iEnd (the exclusive end of this batch), the original size and the whole
		// list.
		wsIntf.getItemInfo(itemNumbers, 
				"NAME", //customOrder
				MemberHelper.getToken(), 
				new CopyItemsResponseListener(this, customOrder, iEnd, orignalSize, itemList),
				new CopyItemsErrorListener(this, this),
				TAG);
	}
	
	public boolean isAtOrBeyond(int x, int y){
		return x >= y;
	}
	
	/**
	 * save a song to the playlist in local db
	 * 
	 * @param song
	 * @param playlistId
	 */
	final void saveSongToPlaylist(Song song, String playlistId){
		// A null song is ignored. The song, its mapped artist and its mapped album all get the
		// plan type as member id and are saved together, then the artist counts and album track
		// count are recomputed.
		if (song != null){
			song.setMemberId(MemberHelper.getPlanType());
			
			Artist artist =  ContentMapper.artistFromSong(this, song);
			artist.setMemberId(MemberHelper.getPlanType());
			
			Album album = ContentMapper.albumFromSong(this, song);
			album.setMemberId(MemberHelper.getPlanType());
				
			DbManager.getInstance().saveMedia(song, album, artist);
			DbManager.getInstance().updateArtistCounts(artist);	
			DbManager.getInstance().updateAlbumTrackCount(album);	
			
			// With an empty playlist id the song is saved but linked to no playlist. Otherwise it
			// is added at its own sequence, and the playlist count is refreshed only if the
			// playlist exists locally.
			if (!TextUtils.isEmpty(playlistId)){				
				List<String> songIds = new ArrayList<String>();
				songIds.add(song.getId());
				
				DbManager.getInstance().addPlaylistItems(songIds, playlistId, song.getSequence());
				Playlist playlist = DbManager.getInstance().getPlaylist(playlistId);
				
				if (playlist != null){
					DbManager.getInstance().updatePlaylistCount(playlist);				
				}
			}
		}
	}
	
	final void syncPlaylist(Playlist playlist){
		// Wraps the single playlist in a one-element list for syncPlaylists.
		List<Playlist> playlists = new ArrayList<Playlist>();
		playlists.add(playlist);
		
		DbManager.getInstance().syncPlaylists(playlists);
	}
	
	/**
	 * save items to playlist
	 * 
	 * @param gdItems
	 * @param playlistId
	 */
	final void saveSongsToPlaylist(GDItem[] gdItems, String playlistId){
		if (gdItems != null && gdItems.length > 0) {
			List<Song> songs = ContentMapper.songsFromGdItems(this, gdItems);
			
			// Songs are ordered with TrackNumberComparator, and each takes its position after
			// sorting as its sequence. For example, the third song in track order is stored with
			// sequence 2, linked to the service's playlistId field.
			Collections.sort(songs, new TrackNumberComparator(this));
			
			if (songs != null && songs.size() > 0){
				for (int i = 0; i < songs.size(); ++i) {
					Song baseMedia = songs.get(i);
					if (baseMedia!=null){
						baseMedia.setSequence(i);
						saveSongToPlaylist(songs.get(i), this.playlistId);
						logSongInfo(songs.get(i));
					}
				}
			}
		}
	}
	
	/**
	 *  save items to db
	 * @param gdItems
	 */
	private void saveSongs(GDItem[] gdItems){
		if (gdItems != null && gdItems.length > 0) {
			// Unlike saveSongsToPlaylist, songs are not sorted and keep the sequence they were
			// mapped with.
			List<Song> songs = ContentMapper.songsFromGdItems(this, gdItems);
			
			if (songs != null && songs.size() > 0){
				for (int i = 0; i < songs.size(); ++i) {
					saveSongToPlaylist(songs.get(i), playlistId);
					logSongInfo(songs.get(i));
				}
				
				//update playlist count
				Playlist tmpPlaylist = DbManager.getInstance().getPlaylist(playlistId);
				// After the per-song refreshes, the track count is set to the number of songs from
				// this call, so 12 items give 12. This only happens when the playlist exists
				// locally.
				if (tmpPlaylist != null){
					tmpPlaylist.setNumberOfTracks(songs.size());	
					DbManager.getInstance().updatePlaylistCount(tmpPlaylist);
				}
			}
		}
	}
	
	/**
	 * merge items
	 * 
	 * @param itemsString
	 * @param playlistId
	 */
	final String mergeItemIds(String itemsString, String playlistId) {
		//get meta medias
        List<Song> songs2 = DbManager.getInstance().getPlaylistSongs(playlistId);		
        
        // Builds the local playlist's song ids in stored order, followed by the given ids, comma
        // separated. Null entries are skipped and duplicates are kept, so local 11,12 plus "12,30"
        // gives "11,12,12,30".
        String itemIDs = "";
        
        if(songs2 != null && !songs2.isEmpty()) {
        	StringBuilder builder = new StringBuilder();
        	for (int i = 0; i < songs2.size(); i++) {
        		if (songs2.get(i) != null){
        			// A comma is added only once the builder holds something, so the result has no
        			// leading separator.
        			if (builder.length() > 0) {
        				builder.append(",");
        			}
        			builder.append(songs2.get(i).getId());
        		}
        	}

        	String[] items = StringUtil.splitToArray(itemsString, ",");
        	if (items != null && items.length > 0){
        		for (int i = 0; i < items.length; i++) {
        			if (items[i] != null){
        				if (builder.length() > 0) {
        					builder.append(",");
        				}
        				builder.append(items[i]);
        			}
        		}
        	}
        	
        	itemIDs = builder.toString();
        } else {
        	// When the playlist has no local songs, itemsString is returned unchanged.
        	itemIDs = itemsString;
        }
        
        DebugLog.debugWithTag(TAG, "AddToPlaylistService", "Add to playlist items : " + itemIDs);
        
        return itemIDs;
	}
}
