/*
 * Brings the member's server-side playlists and purchases into the local database and queues
 * purchased songs for download. onStartCommand asks GetMemberPlaylistWS for the playlists.
 * Response listeners and runnables outside this class call back into the package-private methods
 * here, so playlists, playlistIndex, playlistCount, itemIds and songs are state shared between
 * those callbacks. Playlists are handled one at a time: fetchPlaylistItems reads the item ids of
 * playlists[playlistIndex] and requests item info in batches of up to 150. advancePlaylist moves
 * on until every playlist is done, and then the purchase history is fetched.
 */
package com.fennofen.amped3.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.fennofen.amped3.R;
import com.fennofen.amped3.data.DbManager;
import com.fennofen.amped3.download.Downloader;
import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.logging.DebugToast;
import com.fennofen.amped3.model.content.Album;
import com.fennofen.amped3.model.content.Artist;
import com.fennofen.amped3.model.content.Playlist;
import com.fennofen.amped3.model.content.Song;
import com.fennofen.amped3.model.converter.ContentMapper;
import com.fennofen.amped3.network.RestfulManager;
import com.fennofen.amped3.network.model.json.GDItem;
import com.fennofen.amped3.network.model.json.GDPlaylist;
import com.fennofen.amped3.network.ws.billing.PurchaseHistoryWS;
import com.fennofen.amped3.network.ws.content.GetItemInfoWS;
import com.fennofen.amped3.network.ws.playlist.GetMemberPlaylistWS;
import com.fennofen.amped3.service.base.BaseService;
import com.fennofen.amped3.session.MemberHelper;
import com.fennofen.amped3.util.StringUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SyncPlaylistService extends BaseService {
	
	final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
	
	int playlistCount = 0;
	int playlistIndex = 0;
	
	List<Song> songs;
	List<GDPlaylist> playlists;
	
	private List<String> itemIds;
	List<String> playlistIds;
	List<String> purchaseIds;
	
	ExecutorService executor;
	ExecutorService scheduler;
	
	@Override
	public void onCreate() {
		super.onCreate();
		DebugLog.debugWithTag("", "SyncPlaylist", "onCreate");
		// A single-thread executor runs submitted runnables one after another, so
		// SyncPlaylistStartRunnable jobs never overlap.
		executor = Executors.newSingleThreadExecutor();
		scheduler = Executors.newSingleThreadScheduledExecutor();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		RestfulManager.getInstance().cancelAll(TAG);
		executor.shutdown();
		scheduler.shutdown();
		DebugLog.debugWithTag("", "SyncPlaylist", "onDestroy");
	}
		
	@Override
	protected void handleBroadcastReceiver(Context context, Intent intent) {
		if (intent != null) {
			int type = intent.getIntExtra("BC_TYPE", 0);
			if (type == 45) {
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		DebugToast.showToast(this, "Sync Playlist Service start...");
		// Every start restarts the flow from the playlist request, and the shared index and lists
		// are not reset here.
		fetchMemberPlaylists(null);
		return super.onStartCommand(intent, flags, startId);
	}
		
	final void fetchMemberPlaylists(String key) {
		Toast.makeText(this, R.string.msg_lib_sync,	Toast.LENGTH_LONG).show();
		DebugLog.debugWithTag("", "SyncPlaylist4", "get All Playlists...");	
		new GetMemberPlaylistWS(this).getMemberPlaylist(MemberHelper.getPlanType(), 150, 
		key, false, MemberHelper.getToken(), new SyncPlaylistResponseListener(this), new SyncPlaylistErrorListener(this, this), TAG);
	}

	/**
	 * Does nothing when playlists is null; when it is empty the purchase history is fetched next;
	 * otherwise the start runnable is queued on the single-thread executor.
	 */
	final void syncPlaylists() {
		if (playlists != null) {
			if (!playlists.isEmpty()) {
				DebugLog.debugWithTag("", "SyncPlaylist", "playlist size:" + playlists.size());
				executor.execute(new SyncPlaylistStartRunnable(this));
			} else {
				fetchPurchaseHistory(null);
			}
		}
	}
	
	/**
	 * retry is the offset into the item id list where the next batch begins, 0 for a fresh
	 * playlist; past the last playlist the flow goes straight to the purchase history.
	 */
	final void fetchPlaylistItems(int retry) {
		if (this.playlistIndex < playlistCount) {
			// Items arrive as one comma-separated string and are split into ids kept in the
			// itemIds field, which saveSongToPlaylist later uses for track order.
			itemIds = StringUtil.split(playlists.get(playlistIndex).getItems(), ",");
			DebugLog.debugWithTag("", "SyncPlaylist@", "getItem : "+playlists.get(playlistIndex).getPlaylistID()+" Name:"+playlists.get(playlistIndex).getName());
			syncPlaylistTracks(itemIds, playlists.get(playlistIndex).getPlaylistID(), retry);
		}
		else {
			DebugLog.debugWithTag("", "SyncPlaylist@", "no need to getItem , no update ");
			fetchPurchaseHistory(null);
		}    	
	}
    
    final void fetchItemInfo(List<String> itemIds, int retry) {
		int size = (itemIds != null) ? itemIds.size() : 0;
		// The batch end is at most 150 past retry; with 320 ids, retry 0 covers 0 to 150, retry
		// 150 covers 150 to 300 and retry 300 covers 300 to 320.
		int end = (size > retry + 150) ?  (retry + 150) : size;
		
		final String idList = StringUtil.joinUriEncoded(itemIds.subList(retry, end));
		new GetItemInfoWS(this).getItemInfo(idList, "NAME", MemberHelper.getToken(), new SyncItemsResponseListener(this,end,size,itemIds), new SyncPlaylistSilentErrorListener(this, this),
					TAG);		
	}

	/**
	 * This is the only place playlistIndex advances; after the last playlist the flow falls
	 * through to the purchase history.
	 */
	final void advancePlaylist() {
		playlistIndex++;
		if (playlistIndex < playlistCount)
			fetchPlaylistItems(0);
		else
			fetchPurchaseHistory(null);
	}

	final void fetchPurchaseHistory(String key) {
		DebugLog.debugWithTag("", "SyncPlaylist@", "Get PurchaseHistory... key:" + key);
		new PurchaseHistoryWS(this).getPurchaseHistory(
				50, key, MemberHelper.getToken(), new PurchaseHistoryResponseListener(this), new PurchaseHistoryErrorListener(this, this), TAG);
	}

	/**
	 * Queues every non-null song whose download status is not 502; a null or empty songs list
	 * queues nothing.
	 */
	final void downloadPurchasedSongs() {
		if (songs != null) {
			if (!songs.isEmpty()) {
				List<Song> songtoDownloads = new ArrayList<Song>();
				for (Song song : songs) {
					if(song != null){
						if (song.getDownloadStatus() != 502)
							songtoDownloads.add(song);
					}
				}
				Downloader.getInstance().queueSongs(songtoDownloads);
			}
		}
	}
	
	/**
	 * songs must already be non-null; purchased songs from the database are appended, duplicates
	 * included.
	 */
	final void addDownloadedSongs() {
		List<Song> downloadedSongs = DbManager.getInstance().getPurchasedSongs();
		songs.addAll(downloadedSongs);
	}
	
	/**
	 * Appends the songs of every stored playlist flagged as downloaded onto songs, which must
	 * already exist.
	 */
	final void addDownloadedPlaylistSongs() {
		List<Playlist> playlists = DbManager.getInstance().getPlaylists();
		
		for (Playlist pl : playlists) {
			boolean flag = pl.isDownloaded();
			if (flag) {
				List<Song> songsInPlaylist = DbManager.getInstance().getPlaylistSongs(pl.getId());
				songs.addAll(songsInPlaylist);
			}
		}
	}
		
  private void syncPlaylistTracks(List<String> itemIds, String playlistId, int retry) {
	  int size = 0;
	  DebugLog.debugWithTag("", "SyncPlaylist@", "getItems()...");
		// An empty playlist keeps its stored downloaded flag, gets a track count of 0 and status
		// Active, then listeners are notified and the next playlist starts.
		if (itemIds == null || itemIds.isEmpty() || itemIds.size() == 0) {
			Playlist playlist = DbManager.getInstance().getPlaylist(playlistId);
			boolean isDownloaded = playlist != null && playlist.isDownloaded();
			if (playlist != null) {
				playlist.setDownloaded(isDownloaded);
				playlist.setNumberOfTracks(0);
				playlist.setStatus("Active");
				DbManager.getInstance().updatePlaylistCount(playlist);
			}
			
			broadcastDatabaseUpdate();
			DebugLog.debugWithTag("", "SyncPlaylist@", " this playlist no tracks, go to next playlist...");
			advancePlaylist();
			return;
		}

		if (itemIds != null)
			size = itemIds.size();

		// Uses the same batching as fetchItemInfo: at most 150 ids, starting at retry.
		int end = (size > retry + 150) ?  (retry + 150) : size;

		final String idList = StringUtil.joinUriEncoded(itemIds.subList(retry, end));
			// The response listener gets the playlist id, the full id list, the batch end and the
			// total size, which are the inputs a further call with retry set to end would need.
			new GetItemInfoWS(this).getItemInfo(idList, "NAME", MemberHelper.getToken(), new SyncPlaylistTracksResponseListener(this,playlistId, itemIds,end,size),
					new SyncItemsErrorListener(this,this,playlistId),
					TAG);
  }
  
  /**
   * Collects the ids in itemIds that do not appear in dbPlaylistSongIds and passes them to
   * removePlaylistItems for this playlist; nothing happens when itemIds is null. Each id is
   * compared against the whole stored list, so the cost grows with the product of the two sizes.
   */
  final void addMissingPlaylistSongs(List<String> itemIds, String playlistId, List<String> dbPlaylistSongIds) {
		boolean needDelete = false;
		List<String> missingSongIds = new ArrayList<String>();
		if (itemIds != null) {
			for (int i=0; i<itemIds.size(); i++) {
				needDelete = true;
				for (int j=0; j<dbPlaylistSongIds.size(); j++) {
					if (itemIds.get(i).equals(dbPlaylistSongIds.get(j)) ) {
						needDelete = false; // default is true. if song is found, do not delete
					}
				}
				if (needDelete) {
					missingSongIds.add(itemIds.get(i));
				}
			}
			DbManager.getInstance().removePlaylistItems(missingSongIds, playlistId);
		}
	  }
  
    /**
     * Maps the returned items to songs and stores each one under playlistId; a null or empty array
     * stores nothing.
     */
    final void saveSongsFromItems(GDItem[] items, String playlistId) {
    	if (items != null && items.length > 0) {
    		List<Song> songs = ContentMapper.songsFromGdItems(this, items);
    	
    		// insert songs into database
    		if (songs != null && songs.size() > 0) {
    			for (int i=0; i<songs.size(); i++) {
    				DebugLog.debugWithTag("", "SyncPlaylist", "addSong2Db : " + songs.get(i).getName()+" playlist:" + playlistId);
    				saveSongToPlaylist(songs.get(i), playlistId);
    			}
    		}
    	}
    }


  	/**
  	 * True once the next batch offset has reached the list size; for example, retry 320 with size
  	 * 320 returns true.
  	 */
  	public boolean isDone(int retry, int size) {
  		return retry >= size;
  	}					

  	/**
  	 * Reconciles the local playlist table with the server list, then narrows playlists to the
  	 * entries that mapped to a Playlist.
  	 */
  	final void updatePlaylistList() {
  		if(playlists == null || playlists.isEmpty()) {
  			return;
  		}
  		
  		GDPlaylist[] pls = new GDPlaylist[playlists != null ? playlists.size() : 0];
    	List<Playlist> playlistList = ContentMapper.playlistsFromGdPlaylists(getApplicationContext(), playlists.toArray(pls));

    	// Deletion runs before syncPlaylists, so stored playlists missing from the server list are
    	// removed before the new set is written.
    	removeDeletedPlaylists(DbManager.getInstance().getPlaylists(), playlists); // delete db playlists no longer in the synced list
    	
    	// save playlists into database
    	DbManager.getInstance().syncPlaylists(playlistList);
    	
        List<GDPlaylist> needToUpdatePlaylist = new ArrayList<GDPlaylist>(); 
        DebugLog.debugWithTag("", "SyncPlaylist3", "NeedToUpdateaylistSize:" + playlistList.size());

        // Keeps the server entries in the order of playlistList, matched by id; a server playlist
        // that mapped to nothing is dropped.
        for (Playlist pltemp : playlistList) {
		        for (GDPlaylist gdplTemp : playlists) {
		          if(gdplTemp.getPlaylistID().equals(pltemp.getId()))
		          {
		            needToUpdatePlaylist.add(gdplTemp);
		            break;
		          }
		        }
		   }
        
        DebugLog.debugWithTag("", "SyncPlaylist3", "Original GDPlaylist size:" + playlists.size());
	    // The old list object is emptied before it is replaced, so any other holder of that
	    // reference now sees an empty list.
	    playlists.clear();
	    playlists = needToUpdatePlaylist;
	    DebugLog.debugWithTag("", "SyncPlaylist3", "NeedToUpdate GDPlaylist size:" + playlists.size());
  	}
    
  	/**
  	 * Deletes any stored playlist whose id matches no server playlist; if either list is null,
  	 * nothing is deleted.
  	 */
  	private void removeDeletedPlaylists(List<Playlist> dbPlaylists, List<GDPlaylist> playlists) {
  		if (dbPlaylists == null || playlists == null) 
  			return;
  		
  		for (int i=0; i<dbPlaylists.size(); i++) {
  			boolean needDelete = true;
  			for (int j=0; j<playlists.size(); j++) {
  				if (playlists.get(j).getPlaylistID().equals(dbPlaylists.get(i).getId()) ) {
  					needDelete = false;
  				}
  			}
  			if (needDelete) {
  				DbManager.getInstance().deletePlaylist(dbPlaylists.get(i).getId());
  			}
  		}
  	}

	final void saveSongs(List<Song> songs) {
		if (songs != null) {
			
			for (int i=0; i<songs.size(); i++) {
				// The stored copy of a song is preferred over the incoming one, so fields already
				// saved locally are kept while the song is marked purchased.
				Song s = DbManager.getInstance().getSong(songs.get(i).getId());
				if (s == null) {
					s = songs.get(i);
				}
				savePurchasedSong(s);
				
			}
		}
	}
	
	/**
	 * Tags the song, artist and album as TYPE_PURCHASED under the current plan type, saves all
	 * three, refreshes the counts, then rewrites the song.
	 */
	private void savePurchasedSong(Song song) {
		
		song.setPurchased(true);
		song.setCategory("TYPE_PURCHASED");
		song.setMemberId(MemberHelper.getPlanType());
		
		Artist artist = ContentMapper.artistFromSong(this, song);
		artist.setCategory("TYPE_PURCHASED");
		artist.setMemberId(MemberHelper.getPlanType());
		
		Album album = ContentMapper.albumFromSong(this, song);
		album.setCategory("TYPE_PURCHASED");
		album.setMemberId(MemberHelper.getPlanType());
		
		DbManager.getInstance().saveMedia(song, album, artist);
		DbManager.getInstance().updateArtistCounts(artist);
		DbManager.getInstance().updateAlbumTrackCount(album);
		DbManager.getInstance().updateSong(song);
	}
		
	private void saveSongToPlaylist(Song song, String playlistId) {
		
		if (song != null) {
			
			song.setMemberId(MemberHelper.getPlanType());
			// Track order is the song's position in the itemIds field of the playlist being
			// synced; an id not in that list gets -1.
			if (itemIds != null)
				song.setSequence(itemIds.indexOf(song.getId()));
			Artist artist = ContentMapper.artistFromSong(this, song);
			artist.setMemberId(MemberHelper.getPlanType());
			
			Album album = ContentMapper.albumFromSong(this, song);
			album.setMemberId(MemberHelper.getPlanType());
			
			DbManager.getInstance().saveMedia(song, album, artist);
			DbManager.getInstance().updateArtistCounts(artist);
			DbManager.getInstance().updateAlbumTrackCount(album);
			
			// A null or empty playlist id skips linking to a playlist, so only the media rows are
			// saved.
			if (!TextUtils.isEmpty(playlistId)) {
				List<String> songs = new ArrayList<String>();
				songs.add(song.getId());
				DbManager.getInstance().addPlaylistItems(songs, playlistId, song.getSequence());
			}
		}
	}
	

	/**
	 * Listeners registered for RECEIVER_FRAGMENT_GENERAL receive an intent carrying the
	 * BC_DATABASE_UPDATED extra.
	 */
	public void broadcastDatabaseUpdate() {
			DebugLog.debugWithTag("","databaseUpdate", "sent broadcast BC_DATABASE_UPDATED");
	        // notify listeners that the database changed
	        Intent receiverIntent = new Intent("RECEIVER_FRAGMENT_GENERAL");
	        receiverIntent.putExtra("BC_DATABASE_UPDATED", "BC_DATABASE_UPDATED");
	        sendBroadcast(receiverIntent);
	}

	/** A playlist (or the purchase history) is stored: screens reload from the database. */
	final void onTaskComplete() {
		broadcastDatabaseUpdate();
	}

	/** Nothing is left to sync: screens reload and the service ends. */
	final void stopTask() {
		broadcastDatabaseUpdate();
		stopSelf();
	}

}
