package com.fennofen.amped3.start;

import static org.robolectric.Shadows.shadowOf;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;

import android.app.DownloadManager;
import android.database.Cursor;
import android.database.CursorWrapper;

/**
 * The host's DownloadManager (with {@link HostDownloads}, which does the fetching): Robolectric's records the
 * requests, but its query cursor answers getInt only for the status column; a device's answers every numeric
 * column (sizes, ids) by getInt as well, and the app reads them so. A device's total size is -1 until known.
 */
@Implements(DownloadManager.class)
public class HostDownloadManager extends ShadowDownloadManager {

    @Override
    @Implementation
    protected long enqueue(DownloadManager.Request request) {
        shadowOf(request).setTotalSize(-1); // unknown until the server answers, as on a device
        return super.enqueue(request);
    }

    @Override
    @Implementation
    protected Cursor query(DownloadManager.Query query) {
        return new CursorWrapper(super.query(query)) {
            @Override
            public int getInt(int columnIndex) {
                if (columnIndex == getColumnIndex(DownloadManager.COLUMN_STATUS)) {
                    return super.getInt(columnIndex);
                }
                return (int) getLong(columnIndex);
            }
        };
    }
}
