/*
 * Describes one search-history entry: the search text, its time, an identifier, a result string
 * and an optional preview track. The getters for image, song, artist, album, item and genre each
 * read through preview, and return an empty string when no preview is present.
 */
package com.fennofen.amped3.network.model.json;

public class Histories {
    private static final String TAG = Histories.class.getSimpleName();
    /**
     * Fields are public as well as having accessors, so writes can bypass the setters.
     */
    public String identifier;
    public String dateTime;
    public String search;
    public SearchTrack preview;
    public String result;

    public String getImagePath() {
        // When preview is null, this getter and the eight below it return "" instead of throwing.
        // When a preview is set, they return whatever the SearchTrack getter gives.
        return  (preview == null) ? ("") : (preview.getAlbumCover());
    }

    public String getSongName(){
        return  (preview == null) ? ("") : (preview.getItemName());
    }

    public String getArtistName(){
        return  (preview == null) ? ("") : (preview.getArtistName());
    }
    public String getAlbumName(){
        return  (preview == null) ? ("") : (preview.getAlbumName());
    }
    public String getItemID(){
        return  (preview == null) ? ("") : (preview.getItemID());
    }
    public String getItemType(){
        return  (preview == null) ? ("") : (preview.getItemType());
    }

    public String getArtistID(){
        return  (preview == null) ? ("") : (preview.getArtistID());
    }

    public String getAlbumID(){
        return  (preview == null) ? ("") : (preview.getAlbumID());
    }


    public String getGenre(){
        return  (preview == null) ? ("") : (preview.getGenre());
    }


    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getSearch() {
        return search;
    }

    public void setSearch(String search) {
        this.search = search;
    }

    public SearchTrack getPreview() {
        return preview;
    }

    public void setPreview(SearchTrack preview) {
        this.preview = preview;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
