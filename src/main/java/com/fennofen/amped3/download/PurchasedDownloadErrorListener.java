/*
 * Volley error callback for the purchased-download link request: after the base listener handles
 * the error, it advances the queue so the next song can start.
 */
package com.fennofen.amped3.download;

import android.content.Context;

import com.android.volley.VolleyError;
import com.fennofen.amped3.network.MyErrorListener;

class PurchasedDownloadErrorListener extends MyErrorListener {
    final Downloader downloader;

    PurchasedDownloadErrorListener(Downloader downloader, Context context) {
        super(context);
        this.downloader = downloader;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        downloader.processNextInQueue();
    }
}
