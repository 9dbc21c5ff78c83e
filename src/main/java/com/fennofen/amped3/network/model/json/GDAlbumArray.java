package com.fennofen.amped3.network.model.json;

/**
 * the container of the album data
 */
public class GDAlbumArray extends BaseJsonArray {

    GDAlbum albums[];

    /**
     * get the array list of the album.
     * @return the array list of the album
     */
    public GDAlbum[] getAlbums() {
        return albums != null ? albums.clone() : null;
    }

    /**
     * set the array list of albums
     * @param albums the array list of the album
     */
    public void setAlbums(GDAlbum albums[]) {
        this.albums = albums != null ? albums.clone() : null;
    }

}
