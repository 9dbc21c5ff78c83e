/*
 * Orders server playlists newest first by parsing their last-modified strings with the date format
 * held on the sync service. It reads service.dateFormat on every comparison, so that format must
 * be set before sorting begins.
 */
package com.fennofen.amped3.service;

import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.network.model.json.GDPlaylist;

import java.text.ParseException;
import java.util.Comparator;
import java.util.Date;

/**
 * Comparator for comparing playlist by date
 */

public class PlaylistDateComparator implements Comparator<GDPlaylist> {

    final private SyncPlaylistService service;
    public PlaylistDateComparator(SyncPlaylistService service) {
        this.service = service;
    }

    @Override
    public int compare(GDPlaylist lhs, GDPlaylist rhs) {
        return comparePlaylistsByDate(lhs, rhs);
    }

    /**
     * Compares playlists by date descending; returns 0 when a date cannot be parsed.
     */
    public int comparePlaylistsByDate(GDPlaylist lhs, GDPlaylist rhs) {
        int result = 0;
        try {

            // These null checks only log and do not return, so execution always continues to the
            // parse.
            if(service.dateFormat == null){
                DebugLog.debugWithTag("", "checkerror", "sdf = null");
            }

            if(lhs == null){
                DebugLog.debugWithTag("", "checkerror", "lhs = null");
            }
            if(lhs.getLastModifyDateTime()== null){
                DebugLog.debugWithTag("", "checkerror", "lhs.getLastModifyDateTime() = null lhs getPlaylistID:"+lhs.getPlaylistID());
            }

            Date lhsDate = service.dateFormat.parse(lhs.getLastModifyDateTime());
            Date rhsDate = service.dateFormat.parse(rhs.getLastModifyDateTime());
            // Comparing rhs to lhs gives descending order: when lhs is later than rhs the result
            // is negative, so lhs sorts first.
            result = rhsDate.compareTo(lhsDate);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Exception e2){
            e2.printStackTrace();
        }
        return result;
    }
}
