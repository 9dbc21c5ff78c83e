/*
 * A plain holder for one artist name, set through its public field.
 */
package com.fennofen.amped3.songId.model;

public class Artist {
    public String name;
}
