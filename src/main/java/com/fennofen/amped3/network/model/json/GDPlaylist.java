/*
 * Holds one playlist record as a flat set of fields, with a getter and setter for each and no
 * logic beyond reading and writing them. Text values stay as raw strings, including the
 * timestamps, genres, items, tags and the shared value, so any parsing into dates, lists or
 * booleans has to happen in the caller. The numeric fields are primitives, so an instance that
 * never had them set reports 0, not null.
 */
package com.fennofen.amped3.network.model.json;

public class GDPlaylist {
    /**
     * Fields have package access, so other classes in this package can read or change them without
     * going through the setters.
     */
    String backgroundURL;
    String dateTime;
    String genres;
    String items;
    String lastModifyDateTime;
    String name;
    /**
     * Primitive int like the other counts here, so an absent value cannot be told apart from a
     * real zero.
     */
    int numberOfSubscribers;
    /**
     * Numeric owner value, kept separate from the string ownerID below; each is read and written
     * on its own, and nothing here keeps the two consistent.
     */
    int owner;
    int rating;
    String shared;
    String memberName;
    /**
     * Identifier held as a string, unlike the numeric count fields.
     */
    String playlistID;
    String summary;
    String tags;
    String ownerID;
    /**
     * numberOfTracks and numberOfFollower are separate from numberOfSubscribers, and each setter
     * touches only its own field.
     */
    int numberOfTracks;
    int numberOfFollower;
    String coverArtURL;

    public String getBackgroundURL() {
        return backgroundURL;
    }

    public void setBackgroundURL(String backgroundURL) {
        this.backgroundURL = backgroundURL;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getGenres() {
        return genres;
    }

    public void setGenres(String genres) {
        this.genres = genres;
    }

    public String getItems() {
        return items;
    }

    public void setItems(String items) {
        this.items = items;
    }

    public String getLastModifyDateTime() {
        return lastModifyDateTime;
    }

    public void setLastModifyDateTime(String lastModifyDateTime) {
        this.lastModifyDateTime = lastModifyDateTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNumberOfSubscribers() {
        return numberOfSubscribers;
    }

    public void setNumberOfSubscribers(int numberOfSubscribers) {
        this.numberOfSubscribers = numberOfSubscribers;
    }

    public int getOwner() {
        return owner;
    }

    public void setOwner(int owner) {
        this.owner = owner;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public String getShared() {
        return shared;
    }

    public void setShared(String shared) {
        this.shared = shared;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getPlaylistID() {
        return playlistID;
    }

    public void setPlaylistID(String playlistID) {
        this.playlistID = playlistID;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getOwnerID() {
        return ownerID;
    }

    public void setOwnerID(String ownerID) {
        this.ownerID = ownerID;
    }

    public String getCoverArtURL() {
        return coverArtURL;
    }

    public void setCoverArtURL(String coverArtURL) {
        this.coverArtURL = coverArtURL;
    }

    public int getNumberOfTracks() {
        return numberOfTracks;
    }

    public void setNumberOfTracks(int numberOfTracks) {
        this.numberOfTracks = numberOfTracks;
    }

    public int getNumberOfFollower() {
        return numberOfFollower;
    }

    public void setNumberOfFollower(int numberOfFollower) {
        this.numberOfFollower = numberOfFollower;
    }

}
