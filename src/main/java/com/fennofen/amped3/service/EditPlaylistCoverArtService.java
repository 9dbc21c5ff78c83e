/*
 * Builds a playlist's cover art from the album art of its songs and saves it as a 600x600 cover
 * and a 200x200 thumbnail. A start intent with a non-empty BC_ID hands an
 * EditPlaylistCoverArtRunnable to TaskRunner. generateCoverArt collects the distinct album ids of
 * the local playlist, picks a 1x1, 2x2 or 3x3 grid, and draws and saves the cover. It then narrows
 * the grid for the thumbnail. The album list and grid values are instance fields, and
 * generateCoverArt is synchronized so concurrent calls on one instance do not interleave on them.
 */
package com.fennofen.amped3.service;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;

import com.fennofen.amped3.R;
import com.fennofen.amped3.data.DbManager;
import com.fennofen.amped3.logging.DebugToast;
import com.fennofen.amped3.model.content.Song;
import com.fennofen.amped3.service.base.BaseService;
import com.fennofen.amped3.storage.FileManager;
import com.fennofen.amped3.util.TaskRunner;
import com.fennofen.amped3.image.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class EditPlaylistCoverArtService extends BaseService {

	List<String> albumIds;
	String playlistId; 
	
	/**
	 * Grid state shared by the builders. generateCoverArt sets it for the cover and
	 * buildSmallCover changes it for the thumbnail, so the values hold only within one
	 * generateCoverArt call.
	 */
	int tileCount = 1;
	int tileSize = 600;
	
	int rows = 1;
	int columns = 1;	
	
	@Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {        
        super.onDestroy();
    }
	
	/**
	 * Broadcasts are ignored.
	 */
	@Override
	protected void handleBroadcastReceiver(Context context, Intent intent) {

	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		if (intent != null && intent.hasExtra("BC_ID")) {
			playlistId = intent.getStringExtra("BC_ID");
			
			if (!TextUtils.isEmpty(playlistId)){
				DebugToast.showToast(this, "save Playlist Images");
				
				// The cover work runs in the runnable given to TaskRunner, not in onStartCommand.
				TaskRunner.getInstance().execute(new EditPlaylistCoverArtRunnable(this));	
			}
		}
		
		return super.onStartCommand(intent, flags, startId);
	}
	
	final synchronized void generateCoverArt(String playlistId) {
		
		// The list is reused across calls and cleared first, so ids from an earlier playlist are
		// dropped.
		if (albumIds != null) {
			albumIds.clear();
		} else {
			albumIds = new ArrayList<String>();	
		}		
		
		albumIds.addAll(collectAlbumIds(playlistId));
		
		if (albumIds != null && !albumIds.isEmpty()){
			int albumCount = albumIds.size();
			
			// 9 or more albums give 3x3 tiles of 200 pixels, 4 to 8 give 2x2 tiles of 300, and 1
			// to 3 give one 600 tile. The grid therefore always spans 600 pixels; for example, 6
			// albums use only the first 4.
			if (albumCount >= 9) {
				tileCount = 9;	
				rows = 3;
				columns = 3;
				tileSize = 200;
			} else if (albumCount >= 4){
				tileCount = 4;
				rows = 2;
				columns = 2;
				tileSize = 300;
			} else {
				tileCount = 1;
				rows = 1;
				columns = 1;
				tileSize = 600;
			}
			
			// common bitmap
			Bitmap bitmap = buildCover(rows, columns);
	
			String coverImageName = FileManager.getInstance().getCoverArtFilePath(playlistId, ".dai");
			
			// save cover bitmap
			saveBitmap(coverImageName, bitmap);
			
			
			// Must run after buildCover because it overwrites the grid fields. saveBitmap has
			// already recycled the cover bitmap, so that bitmap is not touched again.
			Bitmap bitmapSmall = buildSmallCover();	
			String thumbnailImageName = FileManager.getInstance().getThumbnailFilePath(playlistId, ".dai");
			
			saveBitmap(thumbnailImageName, bitmapSmall);			
		}
	}
	
	private List<String> collectAlbumIds(String playlistId) {
		List<String> list = new ArrayList<String>();
		
		// Album ids follow the order the songs are returned, each kept once, so songs from albums
		// A, B, A give [A, B]. Null songs are skipped, and an empty playlist id or no songs gives
		// an empty list.
		if (!TextUtils.isEmpty(playlistId)){
			List<Song> songs = DbManager.getInstance().getPlaylistSongs(playlistId);
			
			if (songs != null && !songs.isEmpty()) {
				for (Song song : songs) {
					if (song != null){
						String albumId = song.getAlbumId();
						
						if (!list.contains(albumId)) {
							list.add(albumId);
						}
					}
				}
			}
		}	
		
		return list;
	}
	
	private Bitmap buildSmallCover() {		
		// the thumbnail shows at most a 2x2 grid
		if (tileCount > 4) {
			tileCount = 4;
			rows = 2;
			columns = 2;
		}
		// Tiles are sized to fill 200 pixels. A 3x3 cover becomes 2x2 tiles of 100, a 2x2 stays at
		// 100, and a 1x1 uses one 200 tile.
		tileSize = 200 / columns;
		
		Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		
		RectF rect = new RectF();		
		rect.set(0, 0, 200, 200);
		
		Paint p = new Paint();		
		p.setColor(getResources().getColor(R.color.solid_purple_light));
	
		// The light purple fill shows wherever no tile is drawn.
		canvas.drawRect(rect, p);
		
		int albumNumber = albumIds.size();
		
		for (int i = 0; i < rows; i++) {
			int top = i * tileSize;							
			
			for (int j = 0; j < columns; j++) {
				
				// Index i * rows + j walks the grid row by row, which is row-major because rows
				// always equals columns. With 5 albums in a 2x2 grid, the tiles take indexes 0 to
				// 3. break ends the current row once the ids run out.
				if (i * rows + j < albumNumber) {
					int left = j * tileSize;
					
					String albumId = albumIds.get(i * rows + j);
					
					String albumArtUrl = ImageLoader.getAlbumImageUrl(albumId);
					
					// A failed download falls back to the launcher icon. Each source bitmap is
					// scaled to the tile, drawn, and then recycled.
					Bitmap cover = ImageLoader.downloadBitmap(albumArtUrl, tileSize);
					
					if (cover == null){						
						cover = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
					}
					
					if (cover != null){
						canvas.drawBitmap(Bitmap.createScaledBitmap(cover, tileSize, tileSize, false), left, top, null);
						cover.recycle();
					}
				} else {
					break;
				}
			}
		}
		
		return bitmap;
	}
	
	/**
	 * build cover image
	 * 
	 * @param rows
	 * @param columns
	 */
	private Bitmap buildCover(int rows, int columns){
		// Returns null when there are no albums. Otherwise it paints the same row-major grid on a
		// 600x600 canvas, sizing tiles from the tileSize field set by generateCoverArt.
		if (albumIds != null && !albumIds.isEmpty()){			
			Bitmap bitmap = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap); 
			
			RectF rect = new RectF();
			
			rect.set(0, 0, 600, 600);
			
			Paint p = new Paint();			
			p.setColor(getResources().getColor(R.color.solid_purple_light));			
			canvas.drawRect(rect, p);
			
			int albumNumber = albumIds.size();
			
			for (int i = 0; i < rows; i++) {
				int top = i * tileSize;							
				
				for (int j = 0; j < columns; j++) {
					
					if (i * rows + j < albumNumber) {
						int left = j * tileSize;
						
						String albumId = albumIds.get(i * rows + j);
						
						String albumArtUrl = ImageLoader.getAlbumImageUrl(albumId);
						
						Bitmap cover = ImageLoader.downloadBitmap(albumArtUrl, tileSize);
						
						if (cover == null){							
							cover = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
						}
						
						if (cover != null){
							canvas.drawBitmap(Bitmap.createScaledBitmap(cover, tileSize, tileSize, false), left, top, null);
							cover.recycle();
						}
					} else {
						break;
					}
				}
			}
			
			return bitmap;
		} else {
			return null;
		}
	}
	
	private void saveBitmap(String imageFileName, Bitmap bitmap){
		// Nothing is written for an empty path or a null bitmap. An existing file is deleted and
		// rewritten as a JPEG at quality 100. The bitmap is recycled right after compressing, so
		// callers must not use it again.
		if (!TextUtils.isEmpty(imageFileName) && bitmap != null){			
			File imageFile = new File(imageFileName);			
			if (imageFile.exists()){
				imageFile.delete();
			}	
			
			FileOutputStream storedImageFile = null;
			
			try {
				storedImageFile = new FileOutputStream(imageFileName, false);				
					
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, storedImageFile);
								
				bitmap.recycle();
				
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}			
			
			// The stream is closed only if it was opened; a FileNotFoundException leaves the image
			// unwritten.
			if (storedImageFile != null){
				try {
					storedImageFile.close();
				} catch (IOException e) {
					
					e.printStackTrace();
				}
			}				
		}
	}
}
