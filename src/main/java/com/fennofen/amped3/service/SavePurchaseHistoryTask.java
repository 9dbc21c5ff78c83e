/*
 * Processes one page of purchase history on the sync service's executor. An empty page resets the
 * service's song list, adds the songs of downloaded playlists, starts downloading purchased songs
 * and stops the task. A non-empty page collects its purchase ids and fetches their item info
 * starting at index 0.
 */
package com.fennofen.amped3.service;

import android.text.TextUtils;

import com.fennofen.amped3.model.content.Song;
import com.fennofen.amped3.network.model.json.billing.History;
import com.fennofen.amped3.network.model.json.billing.PurchaseHistory;

import java.util.ArrayList;

class SavePurchaseHistoryTask implements Runnable {
    final PurchaseHistory response;
    final String nextKey;
    final PurchaseHistoryResponseListener listener;

    SavePurchaseHistoryTask(PurchaseHistoryResponseListener listener, PurchaseHistory purchaseHistory, String nextKey) {
        this.listener = listener;
        this.response = purchaseHistory;
        this.nextKey = nextKey;
    }

    @Override
    public void run() {
        History[] histories = response.getHistories();
        if (histories.length == 0) {
            listener.service.songs = new ArrayList<Song>();
            listener.service.addDownloadedPlaylistSongs();
            listener.service.downloadPurchasedSongs();
            listener.service.stopTask();
        } else {
            // purchaseIds is replaced rather than appended to, so it holds only this page's ids
            // when fetchItemInfo is called.
            listener.service.purchaseIds = new ArrayList<String>();
            for (int current = 0; current < histories.length; current++) {
                History history = histories[current];
                String purchaseID = history.getId();
                listener.service.purchaseIds.add(purchaseID);
            }
            // Item info for this page is requested before the next history page, and that request
            // happens only while the server returns a non-empty next key.
            listener.service.fetchItemInfo(listener.service.purchaseIds, 0);
            // more history pages are requested while a next key is returned
            if (!TextUtils.isEmpty(nextKey)) {
                listener.service.fetchPurchaseHistory(nextKey);
            }
        }
    }
}
