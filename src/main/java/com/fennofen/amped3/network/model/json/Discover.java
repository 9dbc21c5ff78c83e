/*
 * Maps a discovery response: each of its ten upper-case JSON keys fills one DiscoverMenu field
 * through @SerializedName. A key missing from the response leaves its field null, so callers must
 * null-check each getter's result. Getters hand back the stored DiscoverMenu itself, not a copy,
 * so changing a returned menu changes this object too.
 */
package com.fennofen.amped3.network.model.json;

import com.google.gson.annotations.SerializedName;

public class Discover {
    /**
     * The annotation, not the Java field name, sets the JSON key, so renaming a field keeps
     * parsing working, but changing the string breaks it.
     */
    @SerializedName("HERO")
    private DiscoverMenu hero;
    @SerializedName("NEW_RELEASES")
    private DiscoverMenu newResleaes;
    @SerializedName("AMPEDS_PICK")
    private DiscoverMenu ampedsPick;
    @SerializedName("POPULAR_TRACKS")
    private DiscoverMenu popularTracks;
    @SerializedName("POPULAR_ALBUMS")
    private DiscoverMenu popularAlbums;
    @SerializedName("POPULAR_ARTISTS")
    private DiscoverMenu popularArtists;
    @SerializedName("POPULAR_PLAYLISTS")
    private DiscoverMenu popularPlaylists;
    @SerializedName("MOOD")
    private DiscoverMenu mood;
    @SerializedName("GENRE")
    private DiscoverMenu genre;
    /**
     * Read from its own key, separate from GENRE, so each key can be present or absent on its own.
     */
    @SerializedName("GENRE_RADIO")
    private DiscoverMenu genreRadio;

    public DiscoverMenu getHero() {
        return hero;
    }

    public void setHero(DiscoverMenu hero) {
        this.hero = hero;
    }

    /**
     * Returns null when the response had no NEW_RELEASES key.
     */
    public DiscoverMenu getNewResleaes() {
        return newResleaes;
    }

    public void setNewResleaes(DiscoverMenu newResleaes) {
        this.newResleaes = newResleaes;
    }

    public DiscoverMenu getAmpedsPick() {
        return ampedsPick;
    }

    public void setAmpedsPick(DiscoverMenu ampedsPick) {
        this.ampedsPick = ampedsPick;
    }

    public DiscoverMenu getPopularTracks() {
        return popularTracks;
    }

    public void setPopularTracks(DiscoverMenu popularTracks) {
        this.popularTracks = popularTracks;
    }

    public DiscoverMenu getPopularAlbums() {
        return popularAlbums;
    }

    public void setPopularAlbums(DiscoverMenu popularAlbums) {
        this.popularAlbums = popularAlbums;
    }

    public DiscoverMenu getPopularArtists() {
        return popularArtists;
    }

    public void setPopularArtists(DiscoverMenu popularArtists) {
        this.popularArtists = popularArtists;
    }

    public DiscoverMenu getPopularPlaylists() {
        return popularPlaylists;
    }

    public void setPopularPlaylists(DiscoverMenu popularPlaylists) {
        this.popularPlaylists = popularPlaylists;
    }

    public DiscoverMenu getMood() {
        return mood;
    }

    public void setMood(DiscoverMenu mood) {
        this.mood = mood;
    }

    public DiscoverMenu getGenre() {
        return genre;
    }

    public void setGenre(DiscoverMenu genre) {
        this.genre = genre;
    }

    public DiscoverMenu getGenreRadio() {
        return genreRadio;
    }

    public void setGenreRadio(DiscoverMenu genreRadio) {
        this.genreRadio = genreRadio;
    }
}
