package com.fennofen.amped3.start;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.robolectric.shadows.ShadowDownloadManager;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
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
        for (Map.Entry<Long, DownloadManager.Request> entry : requests().entrySet()) {
            final long downloadId = entry.getKey();
            if (!taken.add(downloadId)) {
                continue;
            }
            final ShadowDownloadManager.ShadowRequest shadow = shadowOf(entry.getValue());
            final File destination = deviceFile(app, shadow.getDestination());
            shadow.setStatus(DownloadManager.STATUS_RUNNING);
            Thread fetch = new Thread(() -> {
                boolean ok = fetch(shadow, destination);
                shadow.setStatus(ok ? DownloadManager.STATUS_SUCCESSFUL : DownloadManager.STATUS_FAILED);
                new Handler(Looper.getMainLooper()).post(() -> {
                    Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
                    done.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, downloadId);
                    app.sendBroadcast(done);
                });
            }, "download-" + downloadId);
            fetch.setDaemon(true);
            fetch.start();
        }
    }

    /** The requests Robolectric's DownloadManager holds (enqueued and not removed), by id. */
    @SuppressWarnings("unchecked")
    private static Map<Long, DownloadManager.Request> requests() {
        try {
            Field field = ShadowDownloadManager.class.getDeclaredField("requestMap");
            field.setAccessible(true);
            synchronized (field.get(null)) {
                return new LinkedHashMap<Long, DownloadManager.Request>((Map<Long, DownloadManager.Request>) field.get(null));
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Forgets the requests seen (a new test's DownloadManager starts again from the first id). */
    public static synchronized void reset() {
        taken.clear();
    }

    /**
     * Where a device keeps a destination: an app's external files directory is {external storage}/Android/data/
     * {package}/files, as the app's own file paths assume (Robolectric puts that directory elsewhere).
     */
    private static File deviceFile(Context app, Uri destination) {
        if (destination == null) {
            return null;
        }
        String path = destination.getPath();
        File appFiles = app.getExternalFilesDir(null);
        if (appFiles != null && path.startsWith(appFiles.getPath() + "/")) {
            File deviceFiles = new File(Environment.getExternalStorageDirectory(),
                    "Android/data/" + app.getPackageName() + "/files");
            return new File(deviceFiles, path.substring(appFiles.getPath().length() + 1));
        }
        return new File(path);
    }

    private static boolean fetch(ShadowDownloadManager.ShadowRequest request, File destination) {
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
