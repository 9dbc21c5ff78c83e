package com.fennofen.amped3.network.model.json;

import com.google.gson.annotations.SerializedName;

public class GDItem {

    String itemType;
    String itemID;
    GDItemData data;
    GDArtist artists[];
    GDAlbum album;
    String remark;
    String nextKey;
    @SerializedName("code")
    String genreCode;
    @SerializedName("name")
    String genreName;

    /**
     * get item type
     * @return item type
     */
    public String getItemType() {
        return itemType;
    }

    /**
     * set item type
     * @param itemType item type
     */
    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    /**
     * get item ID
     * @return item ID
     */
    public String getItemID() {
        return itemID;
    }

    /**
     * set item ID
     * @param itemID item ID
     */
    public void setItemID(String itemID) {
        this.itemID = itemID;
    }

    /**
     * the data in the item
     * @return item data
     */
    public GDItemData getData() {
        return data;
    }

    /**
     * set item data
     * @param data item data
     */
    public void setData(GDItemData data) {
        this.data = data;
    }

    /**
     * the artists in the item
     * @return item artist
     */
    public GDArtist[] getArtists() {
        return artists != null ? artists.clone() : null;
    }

    /**
     * set item artist
     * @param artists item artist
     */
    public void setArtists(GDArtist[] artists) {
        this.artists = artists != null ? artists.clone(): null;
    }

    /**
     * album data in the item
     * @return album data
     */
    public GDAlbum getAlbum() {
        return album;
    }

    /**
     * set album data in the item
     * @param album album data
     */
    public void setAlbum(GDAlbum album) {
        this.album = album;
    }

    /**
     * get item remark
     * @return item remark
     */
    public String getRemark() {
        return remark;
    }

    /**
     * set item remark
     * @param remark item remark
     */
    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * get item data name
     * @return item data name
     */
    public String getName() {
        return data != null ? data.getName() : "";
    }

    /**
     * get next key
     * @return the next key
     */
    public String getNextKey() {
        return nextKey;
    }

    /**
     * set next key
     * @param nextKey the next key
     */

    public void setNextKey(String nextKey) {
        this.nextKey = nextKey;
    }

    /**
     * get genre code
     * @return genre code
     */
    public String getGenreCode() {
        return genreCode;
    }

    /**
     * set genre code
     * @param genreCode genre code
     */
    public void setGenreCode(String genreCode) {
        this.genreCode = genreCode;
    }

    /**
     * get genre name
     * @return genre name
     */
    public String getGenreName() {
        return genreName;
    }

    /**
     * set genre name
     * @param genreName genre name
     */
    public void setGenreName(String genreName) {
        this.genreName = genreName;
    }

    public String getAlbumName() {
        return album != null ? album.getName() : "";
    }

    public String getAlbumID() {
        return album != null ? String.valueOf(album.getAlbumID()) : "";
    }

    public String getAlbumReleaseDate() {
        return album != null ? album.getReleaseDate() : "";
    }

    public String getAlbumTotalTrack() {
        return album != null ? album.getTotalTrack() : "";
    }

    public String getArtistsName() {
        String result;
        if (artists != null && artists.length > 0) {
            StringBuilder buf = new StringBuilder();
            for (int i = 0; i < artists.length; i++) {
                if (buf.length() > 0) {
                    buf.append(",");
                }
                buf.append(artists[i].getName());
            }
            result = buf.toString();

        } else {
            result = "";
        }
        return result;
    }

    public String getFirstArtistsName() {
        return (artists != null && artists.length > 0) ? (artists[0] != null ? artists[0].getArtistName() : "") : "";
    }

    public String getFirstArtistsID() {
        return (artists != null && artists.length > 0 && artists[0] != null) ? String.valueOf(artists[0].getArtistID()) : "";
    }

}
