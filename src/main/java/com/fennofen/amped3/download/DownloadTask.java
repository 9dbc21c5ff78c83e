/*
 * Runnable, run on TaskRunner from Downloader.startDownload, that hands one song's file to the
 * platform DownloadManager and records the job. It builds a request carrying the member token
 * header, the song name and the configured notification visibility, and then enqueues it. It then
 * saves the song with the new download id and status 501, plus a Download row linking the song id,
 * download id and file name at zero progress.
 */
package com.fennofen.amped3.download;

import android.app.DownloadManager;
import android.net.Uri;

import com.fennofen.amped3.AppConfig;
import com.fennofen.amped3.data.DbManager;
import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.model.content.Download;
import com.fennofen.amped3.model.content.Song;
import com.fennofen.amped3.session.MemberHelper;
import com.fennofen.amped3.storage.FileManager;

class DownloadTask implements Runnable {
    final Downloader downloader;
    final Song song;
    final String url;

    DownloadTask(Downloader downloader, Song song, String url) {
        this.downloader = downloader;
        this.song = song;
        this.url = url;
    }

    @Override
    public void run() {
        // The file is named by FileManager's song key; processNextInQueue builds the same key to
        // check whether a song's file already exists.
        String filename = FileManager.getInstance().getSongKey(song);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.addRequestHeader("access_token", MemberHelper.getToken());
        request.setDescription(song.getName());
        request.setVisibleInDownloadsUi(true);
        int notificationVisibility = DownloadManager.Request.VISIBILITY_HIDDEN;
        if (AppConfig.showDownloadNotification) {
            notificationVisibility = DownloadManager.Request.VISIBILITY_VISIBLE;
        }
        request.setNotificationVisibility(notificationVisibility);
        // A null type puts the file at the root of the app's external files directory.
        request.setDestinationInExternalFilesDir(Downloader.context, null, filename);
        // The returned id is what queryStatus, getProgress, removeSong and clearAll later use to
        // find this job.
        long downloadId = Downloader.downloadManager.enqueue(request);
        song.setDownloadId(downloadId);
        song.setDownloadStatus(501);
        DbManager.getInstance().updateSong(song);

        // The Download row is saved after the song update, which is why getDownloadStatus can find
        // no row for a song whose job was already enqueued.
        Download download = new Download();
        download.setItemId(song.getId());
        download.setDownloadId(downloadId);
        download.setFilePath(filename);
        download.setProgress(0);
        DbManager.getInstance().saveDownload(download);
        DebugLog.debugWithTag("DownloadQueue", "!download", "downloadId:" + downloadId);
    }
}
