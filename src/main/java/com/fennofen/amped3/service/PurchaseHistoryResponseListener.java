/*
 * Receives one page of purchase history for the playlist sync and moves its processing to the sync
 * service's executor through SavePurchaseHistoryTask. The page's next key is captured here and
 * passed along so the task can request the following page. A null reply returns without scheduling
 * anything.
 */
package com.fennofen.amped3.service;

import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.network.MyResponseListener;
import com.fennofen.amped3.network.model.json.billing.PurchaseHistory;

class PurchaseHistoryResponseListener extends MyResponseListener {

    final SyncPlaylistService service;

    PurchaseHistoryResponseListener(SyncPlaylistService service) {
        this.service = service;
    }

    @Override
    public void duplicatedResponse(Object response, int errorCode) {
        onDuplicatedPurchaseHistory((PurchaseHistory) response, errorCode);
    }

    @Override
    public void firstResponse(Object response) {
        onPurchaseHistory((PurchaseHistory) response);
    }

    /**
     * Duplicate replies are ignored; only the first response schedules processing.
     */
    public void onDuplicatedPurchaseHistory(PurchaseHistory response, int errorCode) {

    }

    public void onPurchaseHistory(final PurchaseHistory response) {
        DebugLog.debugWithTag("", "SyncPlaylist@", "Get PurchaseHistory firstResponse()");
        if (response == null) {
            return;
        }

        final String nextKey = response.getNextKey();
        DebugLog.debugWithTag("", "SyncPlaylist@", "Get PurchaseHistory length:" + response.getHistories().length + " nextKey:" + nextKey);
        service.executor.execute(new SavePurchaseHistoryTask(this, response, nextKey));
    }
}
