/*
 * Builds the body for a new music diary entry: the track item id, caption, location name,
 * coordinates and the ids of tagged members. It can be created empty and filled through setters,
 * or started from a track id with the one-argument constructor.
 */
package com.fennofen.amped3.network.model.json.musicdiary;

/**
 * The Class MusicDiaryCreateObject.<br>
 * The body of a new music diary entry: track is the item id.
 */
public class MusicDiaryCreateObject {

	String track;

	String caption;

	String location;

	/**
	 * The coordinates are primitive doubles, so unset ones read 0.0, which cannot be told apart
	 * from a real zero coordinate.
	 */
	double latitude;

	double longitude;

	/**
	 * Tagged members here are plain id strings, not the MusicDiaryTaggedMembers objects that a
	 * read entry holds.
	 */
	String[] taggedMembers;

	public MusicDiaryCreateObject() {
		super();
	}

	public String getTrack() {
		return track;
	}

	public void setTrack(String track) {
		this.track = track;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String[] getTaggedMembers() {
		return taggedMembers;
	}

	public void setTaggedMembers(String[] taggedMembers) {
		this.taggedMembers = taggedMembers;
	}

	/**
	 * This constructor sets only track; every other field keeps its default of null or 0.0.
	 */
	public MusicDiaryCreateObject(String track) {
		this.track = track;
	}
}
