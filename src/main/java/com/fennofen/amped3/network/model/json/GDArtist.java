/*
 * Holds an artist's id, two name fields, gender, language type and rating, with a getter and
 * setter for each. name and artistName are separate, and nothing here copies one into the other.
 */
package com.fennofen.amped3.network.model.json;

/**
 * The Class GDArtist.<br>
 * An artist as the catalogue server sends it.
 */
public class GDArtist {

	/**
	 * An int here, while GDMember keeps its id as a String; rating below is a String too, not a
	 * number.
	 */
	int artistID;

	String name;

	String artistName;

	String gender;

	String languageType;

	String rating;

	public GDArtist() {
		super();
	}

	public int getArtistID() {
		return artistID;
	}

	public void setArtistID(int artistID) {
		this.artistID = artistID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getArtistName() {
		return artistName;
	}

	public void setArtistName(String artistName) {
		this.artistName = artistName;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getLanguageType() {
		return languageType;
	}

	public void setLanguageType(String languageType) {
		this.languageType = languageType;
	}

	public String getRating() {
		return rating;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}
}
