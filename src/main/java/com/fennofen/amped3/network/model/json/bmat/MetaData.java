/*
 * Holds the track, artist and release names of a recommendation result; Entity reaches them
 * through its metadata field.
 */
package com.fennofen.amped3.network.model.json.bmat;

/**
 * The Class MetaData.<br>
 * The names of a recommendation result.
 */
public class MetaData {

	String track;

	String artist;

	/**
	 * release is a plain name string like the other two, and all three stay null until set.
	 */
	String release;

	public MetaData() {
		super();
	}

	public String getTrack() {
		return track;
	}

	public void setTrack(String track) {
		this.track = track;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public String getRelease() {
		return release;
	}

	public void setRelease(String release) {
		this.release = release;
	}
}
