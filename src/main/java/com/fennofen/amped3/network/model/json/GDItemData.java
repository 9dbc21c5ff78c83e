/*
 * Holds an item's name, category, duration, genre, language type, rating and track number, with
 * plain accessors and no conversion between types.
 */
package com.fennofen.amped3.network.model.json;

/**
 * The Class GDItemData.<br>
 * The "data" part of a catalogue item (GDItem).
 */
public class GDItemData {

	String name;

	String category;

	/**
	 * A String here, while Song keeps duration as a long; nothing in this class turns one into the
	 * other.
	 */
	String duration;

	String genre;

	String languageType;

	/**
	 * A float like Song's rating, and 0 until set.
	 */
	float rating;

	/**
	 * A String, as in Song, so a value need not be numeric.
	 */
	String trackNumber;

	public GDItemData() {
		super();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getGenre() {
		return genre;
	}

	public void setGenre(String genre) {
		this.genre = genre;
	}

	public String getLanguageType() {
		return languageType;
	}

	public void setLanguageType(String languageType) {
		this.languageType = languageType;
	}

	public float getRating() {
		return rating;
	}

	public void setRating(float rating) {
		this.rating = rating;
	}

	public String getTrackNumber() {
		return trackNumber;
	}

	public void setTrackNumber(String trackNumber) {
		this.trackNumber = trackNumber;
	}
}
