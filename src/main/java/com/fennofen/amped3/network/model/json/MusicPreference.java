/*
 * Holds three music preferences as plain strings: favourite song, genre and artist.
 */
package com.fennofen.amped3.network.model.json;

public class MusicPreference {
    /**
     * Field names are capitalised while the accessors use normal bean names, so anything mapping
     * by field name must use the capitalised forms.
     */
    private String FavouriteSong;
    private String Genre;
    private String Artist;

    public String getFavouriteSong() {
        return FavouriteSong;
    }

    public void setFavouriteSong(String favouriteSong) {
        FavouriteSong = favouriteSong;
    }

    public String getGenre() {
        return Genre;
    }

    public void setGenre(String genre) {
        Genre = genre;
    }

    public String getArtist() {
        return Artist;
    }

    public void setArtist(String artist) {
        Artist = artist;
    }
}
