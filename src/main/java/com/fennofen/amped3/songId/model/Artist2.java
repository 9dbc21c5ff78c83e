package com.fennofen.amped3.songId.model;

public class Artist2 {
    public String name;
}
