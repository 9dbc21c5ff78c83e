/*
 * Describes the track a music diary entry is about: its id, name and image, an Album, and an array
 * of Artist from the app's content model, so one track can list several artists.
 */
package com.fennofen.amped3.network.model.json.musicdiary;

import com.fennofen.amped3.model.content.Album;
import com.fennofen.amped3.model.content.Artist;

/**
 * The Class MusicDiaryTrack.<br>
 * The track a music diary entry is about.
 */
public class MusicDiaryTrack {

	String id;

	String name;

	String image;

	Album album;

	/**
	 * The array may be null, and the getter returns the stored array itself, not a copy.
	 */
	Artist[] artists;

	public MusicDiaryTrack() {
		super();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public Album getAlbum() {
		return album;
	}

	public void setAlbum(Album album) {
		this.album = album;
	}

	public Artist[] getArtists() {
		return artists;
	}

	public void setArtists(Artist[] artists) {
		this.artists = artists;
	}
}
