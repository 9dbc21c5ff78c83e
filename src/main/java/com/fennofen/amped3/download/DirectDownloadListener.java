/*
 * Response callback for the direct-download link request sent by Downloader.downloadSong. A usable
 * URL passes the song to startDownload. A missing response or an empty URL broadcasts the song as
 * invalid and advances the queue. Duplicate responses do nothing.
 */
package com.fennofen.amped3.download;

import android.text.TextUtils;

import com.fennofen.amped3.model.content.Download;
import com.fennofen.amped3.model.content.Song;
import com.fennofen.amped3.network.MyResponseListener;

class DirectDownloadListener extends MyResponseListener {
    final Downloader downloader;
    final Song song;

    DirectDownloadListener(Downloader downloader, Song song) {
        this.downloader = downloader;
        this.song = song;
    }

    @Override
    public void firstResponse(Object object) {
        onDownloadUrl((Download) object);
    }

    @Override
    public void duplicatedResponse(Object object, int lastModifiedVer) {
        onDuplicateDownload((Download) object, lastModifiedVer);
    }

    public void onDownloadUrl(Download download) {
        // Both a null body and an empty URL count as failure, so the queue moves on instead of
        // waiting on this song.
        if (download==null || TextUtils.isEmpty(download.getUrl())) {   
            downloader.sendInvalidBroadcast(song);
            downloader.processNextInQueue();
        } else {
            downloader.startDownload(song, download.getUrl());
        }
    }

    public void onDuplicateDownload(Download download, int lastModifiedVer) {}
}
