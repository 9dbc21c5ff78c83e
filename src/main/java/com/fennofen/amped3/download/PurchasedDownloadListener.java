/*
 * Response callback for the purchased-download link request sent by
 * Downloader.downloadPurchasedSong. A non-empty link passes the song to startDownload. A null
 * response or an empty link broadcasts the song as invalid and advances the queue. Duplicate
 * responses do nothing.
 */
package com.fennofen.amped3.download;

import android.text.TextUtils;

import com.fennofen.amped3.model.content.Song;
import com.fennofen.amped3.network.MyResponseListener;
import com.fennofen.amped3.network.model.json.billing.PurchasedDownload;

class PurchasedDownloadListener extends MyResponseListener {
    final Downloader downloader;
    final Song song;
    
    PurchasedDownloadListener(Downloader downloader, Song song) {
        this.downloader = downloader;
        this.song = song;
    }

    @Override
    public void firstResponse(Object object) {
        onPurchasedLink((PurchasedDownload) object);
    }

    @Override
    public void duplicatedResponse(Object object, int lastModifiedVer) {
        onDuplicatePurchase((PurchasedDownload) object, lastModifiedVer);
    }

    public void onPurchasedLink(PurchasedDownload download) {
        // The link field plays the role of the URL in the direct flow; a null body and an empty
        // link are handled the same way.
        if (download==null || TextUtils.isEmpty(download.getLink())) {   
            downloader.sendInvalidBroadcast(song);
            downloader.processNextInQueue();
        } else {
            downloader.startDownload(song, download.getLink());
        }
    }

    public void onDuplicatePurchase(PurchasedDownload download, int lastModifiedVer) {}
}
