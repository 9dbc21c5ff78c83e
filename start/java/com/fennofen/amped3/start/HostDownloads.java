package com.fennofen.amped3.start;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

import org.robolectric.shadows.ShadowDownloadManager;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

/**
 * The host's download service, standing in for the device's DownloadManager: each request the app enqueues is
 * really fetched (with its request headers) into its destination file on a background thread; then its status
 * becomes successful or failed and DownloadManager.ACTION_DOWNLOAD_COMPLETE is broadcast with its id.
 * {@link #process(Context)} picks up newly enqueued requests; the start calls it as it runs the main looper.
 */
public final class HostDownloads {

    private static final Set<Long> taken = new HashSet<>();

    private HostDownloads() {
    }

    /** Starts the fetch of every request enqueued since the last call. */
    public static synchronized void process(Context context) {
        final Context app = context.getApplicationContext();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        int pending = downloads.getRequestCount();
        for (long id = 0; pending > 0 && id <= taken.size() + downloads.getRequestCount() + 1; id++) {
            DownloadManager.Request request = downloads.getRequest(id);
            if (request == null) {
                continue;
            }
            pending--;
            if (!taken.add(id)) {
                continue;
            }
            final ShadowDownloadManager.ShadowRequest shadow = shadowOf(request);
            final long downloadId = id;
            shadow.setStatus(DownloadManager.STATUS_RUNNING);
            Thread fetch = new Thread(() -> {
                boolean ok = fetch(shadow);
                shadow.setStatus(ok ? DownloadManager.STATUS_SUCCESSFUL : DownloadManager.STATUS_FAILED);
                new Handler(Looper.getMainLooper()).post(() -> {
                    Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
                    done.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, downloadId);
                    app.sendBroadcast(done);
                });
            }, "download-" + id);
            fetch.setDaemon(true);
            fetch.start();
        }
    }

    /** Forgets the requests seen (a new test's DownloadManager starts again from the first id). */
    public static synchronized void reset() {
        taken.clear();
    }

    private static boolean fetch(ShadowDownloadManager.ShadowRequest request) {
        File destination = request.getDestination() == null ? null : new File(request.getDestination().getPath());
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(request.getUri().toString()).openConnection();
            for (Pair<String, String> header : request.getRequestHeaders()) {
                if (header.second != null) {
                    connection.setRequestProperty(header.first, header.second);
                }
            }
            int status = connection.getResponseCode();
            if (status / 100 != 2 || destination == null) {
                System.out.println("(download " + request.getUri() + ": HTTP " + status + ")");
                connection.disconnect();
                return false;
            }
            destination.getParentFile().mkdirs();
            request.setTotalSize(connection.getContentLengthLong());
            long got = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(destination)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    got += n;
                    request.setBytesSoFar(got);
                }
            }
            connection.disconnect();
            return true;
        } catch (IOException e) {
            System.out.println("(download " + request.getUri() + " failed: " + e + ")");
            return false;
        }
    }
}
