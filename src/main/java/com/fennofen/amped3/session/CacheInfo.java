/*
 * Keeps in-memory lists of song ids and answers whether a given id is marked cached or downloaded.
 * One shared instance comes from getInstance. Cached ids only ever grow, through addCachedIds. The
 * downloaded list grows through addDownloadedId and is replaced as a whole by
 * reloadDownloadedList, which reads from the database.
 */
package com.fennofen.amped3.session;

import android.text.TextUtils;

import com.fennofen.amped3.data.DbManager;
import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.model.content.Song;

import java.util.ArrayList;
import java.util.List;

public class CacheInfo {
    static CacheInfo instance;

    List<String> pendingIds = new ArrayList<String>();

    List<String> cachedIds = new ArrayList<String>();

    List<String> downloadedIds = new ArrayList<String>();

    public static CacheInfo getInstance() {
        if (instance == null) {
            instance = new CacheInfo();
        }
        return instance;
    }

    /**
     * Null or empty input is ignored; otherwise the ids are appended, so an id passed twice is
     * stored twice.
     */
    public void addCachedIds(List<String> ids) {
        if(ids != null && !ids.isEmpty()) {
            cachedIds.addAll(ids);
        }
    }

    public void addDownloadedId(String id) {
        if(!TextUtils.isEmpty(id)) {
            if(downloadedIds == null) {
                downloadedIds = new ArrayList<>();
            }
            downloadedIds.add(id);
        }
    }

    /**
     * List.contains compares with String.equals in a linear scan, so lookup time grows with the
     * list.
     */
    public boolean isCached(String songId) {
        return cachedIds != null ? cachedIds.contains(songId) : false;
    }

    public boolean isDownloaded(String songId) {
        return downloadedIds != null ? downloadedIds.contains(songId) : false;
    }

    /**
     * Only a non-empty database result replaces the list; a null or empty result leaves the
     * current downloaded ids in place.
     */
    public void reloadDownloadedList() {
        DebugLog.debugWithTag("CacheInfo", "cache", "reloadDownloadedList");
        List<Song> songs = DbManager.getInstance().getFailedDownloadSongs();
        if(songs != null && !songs.isEmpty()) {
            List<String> ids = new ArrayList<>();
            for(int i = 0; i < songs.size(); i++) {
                // Null song entries are skipped, so the new list can be shorter than the query
                // result.
                if(songs.get(i) != null) {
                    ids.add(songs.get(i).getId());
                }
            }
            if(downloadedIds != null) {
                downloadedIds.clear();
            }
            downloadedIds = new ArrayList<>();
            downloadedIds.addAll(ids);
            DebugLog.debugWithTag("CacheInfo", "cache", "downloaded list: " + downloadedIds.size());
        }
    }
}
