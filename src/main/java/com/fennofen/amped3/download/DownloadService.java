/*
 * Android service that supervises song downloads made through Downloader and the system
 * DownloadManager. On create it registers DownloadCompleteReceiver and starts a Timer running
 * QueueCheckTask. Finished downloads go to FinishDownloadTask on TaskRunner, which calls back into
 * markSongDownloaded or cancelSongDownload. Song and Download rows in DbManager, the temp file in
 * the files directory and the Downloader queue are kept in step. Changes go out as broadcasts on
 * the RECEIVER_FRAGMENT_GENERAL and RECEIVER_DOWNLOADER actions.
 */
package com.fennofen.amped3.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.fennofen.amped3.data.DbManager;
import com.fennofen.amped3.model.content.Download;
import com.fennofen.amped3.model.content.Song;
import com.fennofen.amped3.report.playback.PlaybackLogger;
import com.fennofen.amped3.service.base.BaseService;
import com.fennofen.amped3.storage.FileManager;
import com.fennofen.amped3.util.DateUtil;
import com.fennofen.amped3.util.TaskRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class DownloadService extends BaseService {
	private List<String> pendingQueue = new ArrayList<String>();
	private Timer pollTimer = new Timer();
	private BroadcastReceiver completeReceiver;

	@Override
	public IBinder onBind(Intent paramIntent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		registerDownloadReceiver();
		startPolling();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Teardown mirrors onCreate in three steps: the receiver is removed, every download and
		// its records are dropped, and the poll timer is stopped.
		unregisterDownloadReceiver();
		
		cancelAllDownloads();

		stopPolling();
	}

	@Override
	protected void handleBroadcastReceiver(Context context, Intent intent) {
		if (intent != null && intent.hasExtra("BC_TYPE")) {
			final String _BROADCAST_TYPE = intent.getStringExtra("BC_TYPE");
			// DOWNLOAD_INVALID carries the song id in BC_ID. The song is looked up and announced
			// as failed, and a song that is not found still produces a broadcast with an empty id
			// and title.
			if ("DOWNLOAD_INVALID".equalsIgnoreCase(_BROADCAST_TYPE)) {
				final String _ID = intent.getStringExtra("BC_ID");

				Song _song = DbManager.getInstance().getSong(_ID);

				broadcastDownloadFailed(_song);
			} else if ("DOWNLOAD_QUEUE_EMPTY".equalsIgnoreCase(_BROADCAST_TYPE)) {
			}
		}
	}

	protected void startPolling() {
		// A cancelled java.util.Timer cannot schedule again, so a fresh Timer replaces any old
		// one. The first check runs after 500 ms and then every 2000 ms, on the timer's own
		// thread.
		if (pollTimer != null) {
			pollTimer.cancel();
		}

		pollTimer = new Timer();
		pollTimer.scheduleAtFixedRate(new QueueCheckTask(this), 500, 2000);
	}

	protected void stopPolling() {
		if (pollTimer != null) {
			pollTimer.cancel();
		}
	}

	/**
	 * Returns the Song for the first Download row with this DownloadManager id whose item id
	 * resolves to a song, or null when none does.
	 */
	Song findSongByDownloadId(final long downloadId) {
		List<Download> downloads = DbManager.getInstance()
				.findDownloadsByDownloadId(downloadId);
		if (downloads != null && !downloads.isEmpty()) {
			for (int i = 0; i < downloads.size(); i++) {
				if (downloads.get(i) != null) {
					Song song = DbManager.getInstance().getSong(downloads.get(i).getItemId());
					if (song != null) {
						return song;
					}
				}
			}
		}
		return null;
	}
	
	private void registerDownloadReceiver() {
		// The null check stops the receiver from being registered twice.
		if (completeReceiver == null) {
			completeReceiver = new DownloadCompleteReceiver(this);
			registerReceiver(completeReceiver, 
					new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		}
	}
	
	/**
	 * A zero-length file at the song's path counts as a failed download. The files are deleted,
	 * the download is cancelled and announced as failed, and the song is reset.
	 */
	protected void resetEmptySong(Song _song) {
		// no file yet while the finished download is still being moved into place
		if (_song.getFilePath() == null) {
			return;
		}
		File _file = new File(_song.getFilePath());
		if (_file.exists() && _file.length() == 0) {
			deleteSongFiles(_song);
			_song.reset();
		}
	}

	private void deleteSongFiles(Song song) {
		// The temp path is the files directory plus the song key. FinishDownloadTask and
		// cancelSongDownload build it the same way, so all three must change together.
		String _tempFilePath = FileManager.getInstance().getFilesDirPath()
				+ File.separator + FileManager.getInstance().getSongKey(song);
		String _filePath = song.getFilePath();

		File _tempFile = new File(_tempFilePath);
		File _file = new File(_filePath);

		if (_tempFile.exists()) {
			_tempFile.delete();
		}

		if (_file.exists()) {
			_file.delete();
		}

		cancelSongDownload(song);

		broadcastDownloadFailed(song);
	}
	
	protected void unregisterDownloadReceiver() {
		if (completeReceiver != null) {
			try {
				// An error from unregistering, such as for a receiver that is not registered, is
				// printed and ignored. The field is cleared either way, so
				// registerDownloadReceiver can register again.
				unregisterReceiver(completeReceiver);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			completeReceiver = null;
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}
	
	final void startDownloadTask(Song song) {
		if (song != null) {
			TaskRunner.getInstance().execute(new FinishDownloadTask(this, song));
		}
	}
	
	/**
	 * Writes the same status code to the song and to its Download row and stores the final path.
	 * It then asks Downloader for the album image, lyrics and artist image.
	 */
	final void markSongDownloaded(Song song, String _filePath) {
		if (song != null) {
			song.setDownloadStatus(502);
			song.setFilePath(_filePath);
			song.update();
			DbManager.getInstance().updateSong(song);

			Download _download = DbManager.getInstance().getDownload(song.getId());
			if (_download != null) {
				_download.setStatus(502);
				DbManager.getInstance().updateDownload(_download);
			}
			
			notifySongUpdated(song);
		}
	}
	
	private void notifySongUpdated(Song song) {
		Downloader.getInstance().downloadAlbumImage(song);
		Downloader.getInstance().downloadLyrics(song);
		Downloader.getInstance().downloadArtistImage(song);
	}

	final void cancelSongDownload(Song song) {
		if (song != null) {
			// Resets and persists the song, deletes its Download row by item id, and removes the
			// temp file. A file already moved to its final path is left in place.
			song.reset();
			DbManager.getInstance().updateSong(song);

			DbManager.getInstance().deleteDownloadByItemId(song.getId());

			final String _tempFilePath = FileManager.getInstance()
					.getFilesDirPath()
					+ java.io.File.separator
					+ FileManager.getInstance().getSongKey(song);

			File _file = new File(_tempFilePath);
			if (_file.exists()) {
				_file.delete();
			}
		}
	}
	
	public void cancelAllDownloads() {
		// Cancels everything in Downloader first, then removes each stored Download row by its
		// download id.
		Downloader.getInstance().cancelAll();
		List<Download> downloads = DbManager.getInstance().getDownloads();
		if (downloads != null && downloads.size() > 0) {
			for (int i = 0; i < downloads.size(); ++i) {
				if(downloads.get(i) != null){
					DbManager.getInstance().deleteDownloadById(downloads.get(i).getDownloadId());
				}
			}
		}
	}
	
	final void broadcastDownloadCount() {
		// Nothing is broadcast while the queue is empty.
		if (Downloader.getInstance().getQueueSize() > 0) {
			Intent intent = new Intent("RECEIVER_FRAGMENT_GENERAL");
			intent.putExtra("BC_DOWNLOADER", 25);
			sendBroadcast(intent);
		}
	}
	
	protected void broadcastTodoUpdate() {
		Intent intent = new Intent("RECEIVER_FRAGMENT_GENERAL");
		intent.putExtra("BC_TO_DO", 37);
		sendBroadcast(intent);
	}
	
	final void broadcastDownloadFailed(Song _song) {
		// A null song still sends the broadcast, with an empty id and title.
		String _id = "";
		String _title = "";

		if (_song != null) {
			_id = _song.getId();
			_title = _song.getName();
		}

		Intent intent = new Intent("RECEIVER_DOWNLOADER");
		// Here BC_TYPE is an int, while handleBroadcastReceiver reads BC_TYPE as a String from the
		// broadcasts it handles.
		intent.putExtra("BC_TYPE", 24);
		intent.putExtra("BC_ID", _id);
		intent.putExtra("BC_TITLE", _title);

		sendBroadcast(intent);
	}
	
	void logDownloadReport(String itemId) {
		PlaybackLogger.getInstance().logDownload(itemId,
				DateUtil.formatNowWithPattern("yyyy-MM-dd HH:mm:ss Z"));
	}
	

}
