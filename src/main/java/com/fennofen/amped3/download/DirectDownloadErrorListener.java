/*
 * Volley error callback for the direct-download link request: after the base listener handles the
 * error, it advances the download queue so a failed head does not block the songs behind it.
 */
package com.fennofen.amped3.download;

import android.content.Context;

import com.android.volley.VolleyError;
import com.fennofen.amped3.network.MyErrorListener;

class DirectDownloadErrorListener extends MyErrorListener {
    final Downloader downloader;

    DirectDownloadErrorListener(Downloader downloader, Context context) {
        super(context);
        this.downloader = downloader;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        downloader.processNextInQueue();
    }

}
