/*
 * Finishes one downloaded song on TaskRunner. The temp file named by the song key is moved into
 * the cache with ".amp", or for purchased songs into the purchased location with ".mp3" under the
 * song file name. Success or failure is then recorded through DownloadService, and every path ends
 * by starting the next queued download.
 */
package com.fennofen.amped3.download;

import com.fennofen.amped3.model.content.Song;
import com.fennofen.amped3.session.CacheInfo;
import com.fennofen.amped3.storage.FileManager;

import java.io.File;

class FinishDownloadTask implements Runnable {
	
	final DownloadService service;
	final Song song;
	
	FinishDownloadTask(DownloadService service, Song song) {
		super();
		this.service = service;
		this.song = song;
	}
	
	@Override
	public void run() {
		String _tempSrcFilePath = FileManager.getInstance().getFilesDirPath() 
				+ File.separator + FileManager.getInstance().getSongKey(song);
		
		String _targetFilePath = FileManager.getInstance().getCacheFilePath(FileManager.getInstance().getSongKey(song), ".amp");
		
		File dest = new File(_tempSrcFilePath);
		
		// An empty or missing temp file has length 0. It is deleted and skipped without updating
		// the song or its Download row.
		if (dest.length() == 0) {
			dest.delete();
			//download next song 
			Downloader.getInstance().processNextInQueue();
			return;
		}
		
		if(song.isPurchased()){
			_targetFilePath = FileManager.getInstance().getPurchasedFilePath(FileManager.getInstance().getSongFileName(song), ".mp3");
		}
		
		// A failed move resets the song and removes its temp file through cancelSongDownload, then
		// broadcasts the failure.
		if(FileManager.getInstance().moveFile(_tempSrcFilePath, _targetFilePath)){
			service.markSongDownloaded(song, _targetFilePath);
			CacheInfo.getInstance().addDownloadedId(song.getId());
			
			service.broadcastTodoUpdate();
		}else {
			service.cancelSongDownload(song);
			
			service.broadcastDownloadFailed(song);
		}
		
		
		Downloader.getInstance().processNextInQueue();
	}
}
