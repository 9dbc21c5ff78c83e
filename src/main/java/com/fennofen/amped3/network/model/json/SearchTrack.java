/*
 * Maps one track document from the search server onto string fields, with Gson's SerializedName
 * tying each field to a capitalized key such as ItemID or AlbumCover. All eleven fields are
 * annotated this way. A key missing from the document leaves its field null, and Gson skips keys
 * with no matching annotation. The getters and setters pass values through unchanged.
 */
package com.fennofen.amped3.network.model.json;

import com.google.gson.annotations.SerializedName;

/**
 * The Class SearchTrack.<br>
 * A track document of the search server.
 */
public class SearchTrack {

	/**
	 * The annotation value sets the JSON key, not the field name. Fields can be renamed freely,
	 * but the key strings must match the server's casing exactly: a document key of itemid would
	 * not fill this field.
	 */
	@SerializedName("ItemID")
	String itemID;

	@SerializedName("ItemName")
	String itemName;

	@SerializedName("ItemType")
	String itemType;

	@SerializedName("AlbumID")
	String albumID;

	@SerializedName("AlbumName")
	String albumName;

	/**
	 * AlbumCover and ThumbNail are separate keys. Each is stored as given, and neither falls back
	 * to the other.
	 */
	@SerializedName("AlbumCover")
	String albumCover;

	@SerializedName("ThumbNail")
	String thumbNail;

	@SerializedName("ArtistID")
	String artistID;

	@SerializedName("ArtistName")
	String artistName;

	@SerializedName("Genre")
	String genre;

	@SerializedName("Category")
	String category;

	/**
	 * Gson can create instances through this no-argument constructor before it sets the fields.
	 */
	public SearchTrack() {
		super();
	}

	public String getItemID() {
		return itemID;
	}

	public void setItemID(String itemID) {
		this.itemID = itemID;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getItemType() {
		return itemType;
	}

	public void setItemType(String itemType) {
		this.itemType = itemType;
	}

	public String getAlbumID() {
		return albumID;
	}

	public void setAlbumID(String albumID) {
		this.albumID = albumID;
	}

	public String getAlbumName() {
		return albumName;
	}

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

	public String getAlbumCover() {
		return albumCover;
	}

	public void setAlbumCover(String albumCover) {
		this.albumCover = albumCover;
	}

	public String getThumbNail() {
		return thumbNail;
	}

	public void setThumbNail(String thumbNail) {
		this.thumbNail = thumbNail;
	}

	public String getArtistID() {
		return artistID;
	}

	public void setArtistID(String artistID) {
		this.artistID = artistID;
	}

	public String getArtistName() {
		return artistName;
	}

	public void setArtistName(String artistName) {
		this.artistName = artistName;
	}

	public String getGenre() {
		return genre;
	}

	public void setGenre(String genre) {
		this.genre = genre;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}
}
