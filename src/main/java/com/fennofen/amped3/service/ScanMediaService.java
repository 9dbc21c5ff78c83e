/*
 * Imports the device's on-disk audio into the app's local database. onStartCommand hands the work
 * to a ScanMediaRunnable on the shared TaskRunner. scanMediaStore walks every row of the external
 * MediaStore audio table and keeps music files ending in mp3, m4a or aac. It saves each one as a
 * local Song with an Album and an Artist derived from it, then posts a ScanMediaCompletedRunnable
 * with the saved count to the main thread. removeMissingSongs prunes stored local songs whose
 * files are gone, and notifyMediaScanner asks the system to rescan external storage on devices
 * older than KitKat.
 */
package com.fennofen.amped3.service;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.fennofen.amped3.data.DbManager;
import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.logging.DebugToast;
import com.fennofen.amped3.model.content.Album;
import com.fennofen.amped3.model.content.Artist;
import com.fennofen.amped3.model.content.Song;
import com.fennofen.amped3.model.converter.ContentMapper;
import com.fennofen.amped3.service.base.BaseService;
import com.fennofen.amped3.session.MemberHelper;
import com.fennofen.amped3.util.TaskRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ScanMediaService extends BaseService {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		DebugToast.showToast(this, "Scan Local Media start...");
		// The scan runs off the calling thread through TaskRunner, so this method returns right
		// after queuing it.
		TaskRunner.getInstance().execute(new ScanMediaRunnable(this));
			
		
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	protected void handleBroadcastReceiver(Context context, Intent intent) {

	}

	/**
	 * Collects the ids of every stored local song whose file path no longer exists and deletes
	 * them in one call, then the artists and albums left without songs; an empty id list is still
	 * passed to deleteSongs.
	 */
	protected void removeMissingSongs() {
		List<Song> songs = DbManager.getInstance().getLocalSongsByModifyDate();
		List<String> ids = new ArrayList<String>();
		for (int i=0; i<songs.size(); i++) {
			Song s = songs.get(i);
			File file = new File(s.getFilePath());
            boolean exists = file.exists();
			if (! exists) {
				ids.add(s.getId());
			}
		}
		
		DbManager.getInstance().deleteSongs(ids);
		DbManager.getInstance().deleteOrphanArtists(ids);
		DbManager.getInstance().deleteOrphanAlbums(ids);
	}

	final void notifyMediaScanner() {
	      // Only below KitKat is a scan broadcast sent, and it covers the whole external storage
	      // root; on newer releases the method does nothing.
	      if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT)
	      {
	         Uri uri = Uri.parse("file://" + Environment.getExternalStorageDirectory());
	         Intent scanFileIntent = new Intent(
	            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
	         sendBroadcast(scanFileIntent);
	      }
	}

	final void scanMediaStore() {
		final Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		String selection = null;
		// A null selection and a null projection return every audio row with all of its columns.
		Cursor musicCursor = getContentResolver().query(uri, null, selection, null, null);
		int totalCount = 0;
		try {
		// A null cursor or a cursor with no rows skips the loop, and the completion runnable is
		// still posted with a count of 0.
		if(musicCursor!=null && musicCursor.moveToFirst()){
		
			DebugLog.debugWithTag(TAG, "local media", "total media found: "+musicCursor.getCount());
			DebugLog.debugWithTag(TAG, "local media", "media uri: "+uri.toString());
						
			do {
				String sizeStr = musicCursor.getString(musicCursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
				// The duration column is read as a string and parsed to milliseconds; a missing or
				// non-numeric value becomes 0.
				Long duration = parseDuration(sizeStr);

				int isMusic = musicCursor.getInt(musicCursor.getColumnIndex(MediaStore.Audio.Media.IS_MUSIC));
				Long id = musicCursor.getLong(musicCursor.getColumnIndex(MediaStore.Audio.Media._ID));
				Long albumId = musicCursor.getLong(musicCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
				Long artistId = musicCursor.getLong(musicCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID));
				String album = musicCursor.getString(musicCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
				// This costs two extra content queries per row, and they run for every row,
				// including rows rejected below.
				String albumArt = getAlbumArtPath(id.intValue());
				String artist = musicCursor.getString(musicCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
				String title = musicCursor.getString(musicCursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
				String location = musicCursor.getString(musicCursor.getColumnIndex(MediaStore.Audio.Media.DATA));
				
				DebugLog.debugWithTag(TAG, "local media", "location: " + location);
				DebugLog.debugWithTag(TAG, "local media", "albumArt: " + albumArt);
				DebugLog.debugWithTag(TAG, "local media", "albumId: " + albumId);
				DebugLog.debugWithTag(TAG, "local media", "artist_id: " + artistId);
				
				// A row must both end in a supported extension and carry a non-zero IS_MUSIC flag;
				// for example, a file ending in m4a with IS_MUSIC 0 is skipped.
				if (isSupportedAudio(location) && (isMusic != 0)) {
					Song song = new Song();
					song.setLocalMedia(true);
					song.setId(String.valueOf(id));
					song.setName(title);
					song.setImage(albumArt);
					song.setAlbumName(album);
					song.setAlbumId(String.valueOf(albumId));
					song.setArtistsName(artist);
					song.setFirstArtistName(artist);
					song.setFirstArtistId(String.valueOf(artistId));
					song.setFirstArtistId(String.valueOf(artistId));
					song.setDuration(duration);
					song.setFilePath(location);
					Artist artistObj = ContentMapper.artistFromSong(this, song);
					artistObj.setLocalMedia(true);
					artistObj.setMemberId(MemberHelper.getPlanType());
					Album albumObj = ContentMapper.albumFromSong(this, song);
					albumObj.setLocalMedia(true);
					albumObj.setMemberId(MemberHelper.getPlanType());
					albumObj.setImage(albumArt);
					// The order is fixed: save the song with its album and artist, then update the
					// artist and album counts, then rewrite the song.
					DbManager.getInstance().saveMedia(song, albumObj, artistObj);
					DbManager.getInstance().updateArtistCounts(artistObj);
					DbManager.getInstance().updateAlbumTrackCount(albumObj);
					DbManager.getInstance().updateSong(song);
					totalCount++;
					DebugLog.debugWithTag(TAG, "local media", "media added: " + title + " id: "+id);
				}
			} while (musicCursor.moveToNext());
			
		}
		} finally {
			if (musicCursor != null) {
				musicCursor.close();
			}
		}
		
		// Posted to the main thread once the loop ends whatever its outcome, carrying only the
		// rows saved in this pass.
		TaskRunner.getInstance().postToMain(new ScanMediaCompletedRunnable(this, totalCount));
	}

   private boolean isSupportedAudio(
		      String fileName)
		   {
		      // A suffix test on the path, in any case: "song.MP3" is accepted.
		      String name = fileName == null ? "" : fileName.toLowerCase(java.util.Locale.ROOT);
		      return
		            name.endsWith("mp3")
		         ||
		            name.endsWith("m4a")
		         ||
		            name.endsWith("aac")
		         ;
		   }
   
   /**
    * A null or non-numeric string makes parseLong throw; the stack trace is printed and 0 is
    * returned.
    */
   private long parseDuration(String sizeStr) {
		long result = 0;
		try {
			result = Long.parseLong(sizeStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Makes two lookups: the song's album id from the media table, then that album's ALBUM_ART
	 * path; it returns null when the album query yields no row.
	 */
	private String getAlbumArtPath(int songId) {
		String[] projection = { MediaStore.Audio.Media.ALBUM_ID };
		String[] selectionArgs = { Integer.toString(songId)};
		Cursor cursor = getContentResolver().query(
				Uri.parse("content://media/external/audio/media/#"),
		                projection, MediaStore.Audio.Media._ID + " = ?", selectionArgs, null);

		// Stays 0 when no row matches the song id, so the second query then asks for album 0.
		Integer result = 0;
		if (cursor.getCount() > 0 && cursor.getColumnCount() > 0) {
			cursor.moveToNext();
			result = cursor.getInt(0); // album id
		}
		
		cursor.close();
		
		String albumArt = null;
		String aid = Integer.toString(result);
		if (result >= 0) {
			String[] projection2 = { MediaStore.Audio.Albums.ALBUM_ART};
			Cursor cursor2 = getContentResolver().query(
					Uri.parse("content://media/external/audio/albums/" + aid),
			                projection2, null, null, null);
	
			if (cursor2.getCount() > 0 && cursor2.getColumnCount() > 0) {
				cursor2.moveToNext();
				albumArt = cursor2.getString(0);
			}
			
			cursor2.close();
		}
		
		return albumArt;
	}
	
}
