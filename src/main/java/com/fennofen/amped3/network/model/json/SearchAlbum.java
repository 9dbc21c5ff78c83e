/*
 * Holds one album hit from a search, with every field bound by @SerializedName to a capitalised or
 * hyphenated JSON key. Values such as rating, total tracks and release date arrive as strings. The
 * exception is numberOfFollowers, an int that reads 0 when absent.
 */
package com.fennofen.amped3.network.model.json;

import com.google.gson.annotations.SerializedName;

public class SearchAlbum {
    @SerializedName("AlbumArtistID")
    String albumArtistId;
    @SerializedName("AlbumName")
    String albumName;
    @SerializedName("AlbumAltName")
    String albumAltName;
    @SerializedName("AlbumArtistName")
    String albumArtistName;
    @SerializedName("AlbumID")
    String albumId;
    /**
     * There are two pairs of image fields. albumImage100 and albumImage200 take keys without
     * hyphens, and image100 and image200 take the hyphenated keys. Each pair has its own accessors
     * and the pairs are not merged, so a response that fills only one form leaves the other null.
     */
    @SerializedName("PNG100X100ALBUM")
    String albumImage100;
    @SerializedName("JPG200X200ALBUM")
    String albumImage200;
    /**
     * Kept as text, so callers must parse it before comparing ratings as numbers.
     */
    @SerializedName("Rating")
    String rating;
    @SerializedName("ItemType")
    String itemType;
    /**
     * Example: the key JPG-200X200-ALBUM fills image200, returned by getImage200(). The key
     * JPG200X200ALBUM fills albumImage200, returned only by getAlbumImage200().
     */
    @SerializedName("JPG-200X200-ALBUM")
    String image200;
    @SerializedName("PNG-100X100-ALBUM")
    String image100;
    /**
     * Track count held as a string, so a missing TotalTrack key leaves it null rather than 0.
     */
    @SerializedName("TotalTrack")
    String totalTrack;
    /**
     * The one key in this class written in lower camel case.
     */
    @SerializedName("numberOfFollowers")
    int numberOfFollowers;
    @SerializedName("ReleaseDate")
    String releaseDate;

    public String getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public String getAlbumArtistId() {
        return albumArtistId;
    }

    public void setAlbumArtistId(String albumArtistId) {
        this.albumArtistId = albumArtistId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getAlbumAltName() {
        return albumAltName;
    }

    public void setAlbumAltName(String albumAltName) {
        this.albumAltName = albumAltName;
    }

    public String getAlbumArtistName() {
        return albumArtistName;
    }

    public void setAlbumArtistName(String albumArtistName) {
        this.albumArtistName = albumArtistName;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getImage200() {
        return image200;
    }

    public void setImage200(String image200) {
        this.image200 = image200;
    }


    public String getImage100() {
        return image100;
    }

    public void setImage100(String image100) {
        this.image100 = image100;
    }

    public String getTotalTrack() {
        return totalTrack;
    }

    public void setTotalTrack(String totalTrack) {
        this.totalTrack = totalTrack;
    }

    public int getNumberOfFollowers() {
        return numberOfFollowers;
    }

    public void setNumberOfFollowers(int numberOfFollowers) {
        this.numberOfFollowers = numberOfFollowers;
    }

    public String getAlbumImage200() {
        return albumImage200;
    }

    public void setAlbumImage200(String albumImage200) {
        this.albumImage200 = albumImage200;
    }

    public String getAlbumImage100() {
        return albumImage100;
    }

    public void setAlbumImage100(String albumImage100) {
        this.albumImage100 = albumImage100;
    }
}
