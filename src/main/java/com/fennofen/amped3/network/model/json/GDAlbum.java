package com.fennofen.amped3.network.model.json;

/**
 * the webservice model for album
 */
public class GDAlbum {

    int albumID;
    String name;
    String languageType;
    String totalDisk;
    String totalTrack;
    String description;
    int rating;
    String icpn;
    String imagePathPrefix;
    String releaseType;
    String suggestedRetailPrice;
    String thumbnailPathPrefix;
    String keyword;
    String headline;
    String upc;
    GDArtist[] artists;
    String releaseDate;
    GDContentProvider contentProviders[];


    /**
     * get album ID
     * @return album ID
     */
    public int getAlbumID() {
        return albumID;
    }

    /**
     * set album ID
     * @param albumID album ID
     */
    public void setAlbumID(int albumID) {
        this.albumID = albumID;
    }

    /**
     * get the name of this album
     * @return album name
     */
    public String getName() {
        return name;
    }

    /**
     * set album name
     * @param name album name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * get language type
     * @return language type
     */
    public String getLanguageType() {
        return languageType;
    }

    /**
     * set language type
     * @param languageType language type
     */
    public void setLanguageType(String languageType) {
        this.languageType = languageType;
    }

    /**
     * get total disk
     * @return total disk
     */
    public String getTotalDisk() {
        return totalDisk;
    }

    /**
     * set total disk
     * @param totalDisk total disk
     */
    public void setTotalDisk(String totalDisk) {
        this.totalDisk = totalDisk;
    }

    /**
     * get total track
     * @return total track
     */
    public String getTotalTrack() {
        return totalTrack;
    }

    /**
     * set total track
     * @param totalTrack total track
     */
    public void setTotalTrack(String totalTrack) {
        this.totalTrack = totalTrack;
    }

    /**
     * get description
     * @return description
     */
    public String getDescription() {
        return description;
    }

    /**
     * set description;
     * @param description description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * get the rating
     * @return the rating
     */
    public int getRating() {
        return rating;
    }

    /**
     * set the rating
     * @param rating the rating
     */
    public void setRating(int rating) {
        this.rating = rating;
    }

    /**
     * get icpn
     * @return icpn
     */
    public String getIcpn() {
        return icpn;
    }

    /**
     * set icpn
     * @param icpn icpn
     */
    public void setIcpn(String icpn) {
        this.icpn = icpn;
    }

    /**
     * get the prefix path of the image
     * @return the prefix path of the image
     */
    public String getImagePathPrefix() {
        return imagePathPrefix;
    }

    /**
     * set the prefix path of the image
     * @param imagePathPrefix the prefix path of the image
     */
    public void setImagePathPrefix(String imagePathPrefix) {
        this.imagePathPrefix = imagePathPrefix;
    }

    /**
     * get release type
     * @return release type
     */
    public String getReleaseType() {
        return releaseType;
    }

    /**
     * set release type
     * @param releaseType release type
     */
    public void setReleaseType(String releaseType) {
        this.releaseType = releaseType;
    }

    /**
     * get suggested Retail Price
     * @return suggested Retail Price
     */
    public String getSuggestedRetailPrice() {
        return suggestedRetailPrice;
    }

    /**
     * set suggested Retail Price
     * @param suggestedRetailPrice suggested Retail Price
     */
    public void setSuggestedRetailPrice(String suggestedRetailPrice) {
        this.suggestedRetailPrice = suggestedRetailPrice;
    }

    /**
     * get the image thumbnail path
     * @return image thumbnail path
     */
    public String getThumbnailPathPrefix() {
        return thumbnailPathPrefix;
    }

    /**
     * set the image thumbnail path
     * @param thumbnailPathPrefix image thumbnail path
     */
    public void setThumbnailPathPrefix(String thumbnailPathPrefix) {
        this.thumbnailPathPrefix = thumbnailPathPrefix;
    }

    /**
     * get the keyword used in search the album
     * @return the keyword
     */
    public String getKeyword() {
        return keyword;
    }

    /**
     * set the keyword used in search the album
     * @param keyword the keyword
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * get headline
     * @return headline
     */
    public String getHeadline() {
        return headline;
    }

    /**
     * set headline
     * @param headline headline
     */
    public void setHeadline(String headline) {
        this.headline = headline;
    }

    /**
     * get upc
     * @return upc
     */
    public String getUpc() {
        return upc;
    }

    public void setUpc(String upc) {
        this.upc = upc;
    }

    /**
     * get artist list
     * @return artist list
     */
    public GDArtist[] getArtists() {
        return artists != null ? artists.clone() : null;
    }

    /**
     * set artist list
     * @param artists artist list
     */
    public void setArtists(GDArtist[] artists) {
        this.artists = artists != null ? artists.clone() : null;
    }

    /**
     * get release date
     * @return release date
     */
    public String getReleaseDate() {
        return releaseDate;
    }

    /**
     * set release date
     * @param releaseDate release date
     */
    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public GDContentProvider[] getContentProviders() {
        return contentProviders != null ? contentProviders.clone() : null;
    }

    public void setContentProviders(GDContentProvider contentProviders[]) {
        this.contentProviders = contentProviders != null ? contentProviders.clone() : null;
    }

    @Override
    public String toString() {
        return name;
    }

    public String getArtistsName() {
        String result;
        if (artists != null && artists.length > 0) {
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < artists.length; i++) {
                if (buf.length() > 0) {
                    buf.append(",");
                }
                buf.append(artists[i].getArtistName());
            }
            result = buf.toString();

        } else {
            result = "";
        }
        return result;
    }

}
