/*
 * Handles the system DownloadManager completion broadcast for DownloadService. It maps the
 * download id back to a Song and acts on the final status. On success it hands the file to
 * FinishDownloadTask and logs a download report. On failure it clears the song's download state
 * and moves the queue on. For every matched song, resetEmptySong then checks for a zero-length
 * song file.
 */
package com.fennofen.amped3.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.logging.DebugToast;
import com.fennofen.amped3.model.content.Song;
import com.fennofen.amped3.session.CacheInfo;

class DownloadCompleteReceiver extends BroadcastReceiver {
	
	final DownloadService service;
	
	DownloadCompleteReceiver(DownloadService service) {
		super();
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		long downloadId = intent.getLongExtra(
				DownloadManager.EXTRA_DOWNLOAD_ID, 0);

		String _action = intent.getAction();
		DebugLog.error("DownloadQueue", "@createDownloadBroadcastReceiver onReceive: " + _action);

		if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(_action)) {

			// A missing extra yields 0, which is looked up like any other id. Broadcasts whose id
			// maps to no song are ignored.
			long _id = intent.getLongExtra(
					DownloadManager.EXTRA_DOWNLOAD_ID, 0);

			final Song _song = service.findSongByDownloadId(_id);

			final int _DOWNLOAD_STATUS = Downloader.getInstance().queryStatus(_id);

			if (_song != null) {
				switch (_DOWNLOAD_STATUS) {
				case DownloadManager.STATUS_SUCCESSFUL:
					DebugToast.showToast(context, "Complete download song: " + _song.getName());
					DebugLog.debugWithTag("DownloadService", "download", 
							"DownloadManager.STATUS_SUCCESSFUL");
					// This only queues the file move on TaskRunner, so the report below may be
					// logged before the move finishes.
					service.startDownloadTask(_song);
					// Report download event
					service.logDownloadReport(_song.getId());
					break;
				case DownloadManager.STATUS_FAILED:
					DebugToast.showToast(context, "Fail download song: " + _song.getName());
					DebugLog.debugWithTag("DownloadService", "download", 
							"DownloadManager.STATUS_FAILED");
					if (_song != null) {

						service.cancelSongDownload(_song);

						service.broadcastDownloadFailed(_song);
						
						// The next queued download is started here because a failed download never
						// reaches FinishDownloadTask, which otherwise advances the queue.
						Downloader.getInstance().processNextInQueue();
					}

					CacheInfo.getInstance().reloadDownloadedList();
					break;
				// For this status only the cached downloaded list is reloaded; the song record and
				// the queue are left as they are.
				case 1008:
					// download expired
					CacheInfo.getInstance().reloadDownloadedList();
					break;
				default:
					break;
				}
				// Also runs for statuses not handled above, as long as a song was found.
				service.resetEmptySong(_song);
				
			}
		}
	}
}
