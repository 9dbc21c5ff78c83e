package com.fennofen.amped3.network.model.json;

/**
 * a array list of the artist
 */
public class GDArtistArray extends BaseJsonArray {

    GDArtist artists[];

    /**
     * get the artists
     * @return the artists
     */
    public GDArtist[] getArtists() {
        return artists != null ? artists.clone() : null;
    }

    /**
     * set the artists
     * @param artists the artists
     */
    public void setArtists(GDArtist[] artists) {
        this.artists = artists != null ? artists.clone() : null;
    }
}
