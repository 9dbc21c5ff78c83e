/*
 * Holds parsed tracks in reply order, starting with an empty list.
 */
package com.fennofen.amped3.songId.model;

import java.util.ArrayList;

public class TrackList {
    public ArrayList<Track> tracks;

    public TrackList() {
        tracks = new ArrayList<Track>();
    }
}
