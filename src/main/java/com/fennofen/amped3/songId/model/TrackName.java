/*
 * Holds the track name parsed from a track_name_group element.
 */
package com.fennofen.amped3.songId.model;

public class TrackName {
    public String name;
}
