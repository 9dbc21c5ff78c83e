/*
 * Holds one artist hit from a search, with each field bound by @SerializedName to a JSON key. Only
 * the two counts are ints and default to 0. The rating, gender, region and IDs stay strings.
 */
package com.fennofen.amped3.network.model.json;

import com.google.gson.annotations.SerializedName;

public class SearchArtist {
    @SerializedName("ArtistName")
    String artistName;
    @SerializedName("ArtistAltName")
    String artistAltName;
    @SerializedName("ArtistID")
    String artistId;
    /**
     * The count keys use lower camel case, unlike the capitalised name and ID keys.
     */
    @SerializedName("numberOfTracks")
    int numberOfTracks;
    @SerializedName("numberOfFollowers")
    int numberOfFollowers;
    /**
     * As in the album hit, images come in two key forms. artistImage100 and artistImage200 come
     * from keys without hyphens, and image100 and image200 from hyphenated keys, each pair with
     * separate accessors.
     */
    @SerializedName("PNG100X100ARTIST")
    String artistImage100;
    @SerializedName("JPG200X200ARTIST")
    String artistImage200;
    @SerializedName("Rating")
    String rating;
    @SerializedName("ItemType")
    String itemType;
    @SerializedName("JPG-200X200-ARTIST")
    String image200;
    /**
     * Example: PNG-100X100-ARTIST fills image100 for getImage100(), whereas PNG100X100ARTIST fills
     * artistImage100 for getArtistImage100().
     */
    @SerializedName("PNG-100X100-ARTIST")
    String image100;
    /**
     * The Gender and Region keys map to plain strings and are not checked.
     */
    @SerializedName("Gender")
    String gender;
    @SerializedName("Region")
    String region;


    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    /**
     * getItemtype and getItemType, with their setters, both read and write the same itemType
     * field, so either pair can be used.
     */
    public String getItemtype() {
        return itemType;
    }

    public void setItemtype(String itemType) {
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

    public int getNumberOfTracks() {
        return numberOfTracks;
    }

    public void setNumberOfTracks(int numberOfTracks) {
        this.numberOfTracks = numberOfTracks;
    }

    public int getNumberOfFollowers() {
        return numberOfFollowers;
    }

    public void setNumberOfFollowers(int numberOfFollowers) {
        this.numberOfFollowers = numberOfFollowers;
    }

    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public String getArtistAltName() {
        return artistAltName;
    }

    public void setArtistAltName(String artistAltName) {
        this.artistAltName = artistAltName;
    }

    public String getArtistId() {
        return artistId;
    }

    public void setArtistId(String artistId) {
        this.artistId = artistId;
    }


    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getArtistImage200() {
        return artistImage200;
    }

    /**
     * The parameter is named image200, but this setter writes artistImage200, not the image200
     * field.
     */
    public void setArtistImage200(String image200) {
        this.artistImage200 = image200;
    }

    public String getArtistImage100() {
        return artistImage100;
    }

    public void setArtistImage100(String image100) {
        this.artistImage100 = image100;
    }
}
