/*
 * Orders songs by ascending numeric track number, treating a null track number as 0. For example,
 * "3" against "10" gives 3 - 10 = -7, so track 3 sorts first, unlike string order. A non-numeric
 * track number makes parseInt throw NumberFormatException.
 */
package com.fennofen.amped3.service;

import com.fennofen.amped3.model.content.Song;

import java.util.Comparator;

class TrackNumberComparator implements Comparator<Song> {

    final CreatePlaylistService service;

    TrackNumberComparator(CreatePlaylistService service) {
        this.service = service;
    }

    @Override
    public int compare(Song lhs, Song rhs) {
        return compareTrackNumbers(lhs, rhs);
    }

    public int compareTrackNumbers(Song lhs, Song rhs) {
        int result = Integer.parseInt(lhs.getTrackNumber() != null ? lhs.getTrackNumber() : "0")
                - Integer.parseInt(rhs.getTrackNumber() != null ? rhs.getTrackNumber() : "0");
        return result;
    }
}
