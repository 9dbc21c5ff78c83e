/*
 * Holds the album name and image path parsed from one track element.
 */
package com.fennofen.amped3.songId.model;

public class Track {
    public String albumName;
    public String imagePath;
}
