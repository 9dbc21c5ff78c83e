/*
 * Holds the identifying and display fields of a listed item and moves them through a Parcel; it
 * has no database mapping. writeToParcel and readFromParcel handle all eight fields in one fixed
 * order. CREATOR builds new Items through the protected Parcel constructor, which calls
 * readFromParcel.
 */
package com.fennofen.amped3.model.content;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The Class Item.<br>
 * Base of the items the server lists (discover cards, follows, members).
 */
public class Item implements Parcelable {

	/** The id. */
	String id;

	/** The name. */
	String name;

	/** The image. */
	String image;

	/** The type. */
	String type;

	/** The radio station. */
	String radioStation;

	/** The language type. */
	String languageType;

	/** The background color. */
	String backgroundColor;

	/** The video available. */
	boolean videoAvailable;

	/**
	 * No-argument constructor that creates an empty Item to be filled with setters.
	 */
	public Item() {
		super();
	}

	/**
	 * Reads through readFromParcel so the read order is written only once; CREATOR calls this
	 * constructor.
	 */
	protected Item(Parcel in) {
		readFromParcel(in);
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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getRadioStation() {
		return radioStation;
	}

	public void setRadioStation(String radioStation) {
		this.radioStation = radioStation;
	}

	public String getLanguageType() {
		return languageType;
	}

	public void setLanguageType(String languageType) {
		this.languageType = languageType;
	}

	public String getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public boolean isVideoAvailable() {
		return videoAvailable;
	}

	public void setVideoAvailable(boolean videoAvailable) {
		this.videoAvailable = videoAvailable;
	}

	@Override
	public int describeContents() {
		// Zero because the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(image);
		dest.writeString(type);
		dest.writeString(radioStation);
		dest.writeString(languageType);
		dest.writeString(backgroundColor);
		// Written last as 1 or 0; readFromParcel reads it last and treats any positive int as
		// true.
		dest.writeInt(videoAvailable ? 1 : 0);
	}

	/**
	 * Read from parcel.
	 *
	 * @param in the in
	 */
	public void readFromParcel(Parcel in) {
		// A null Parcel leaves the object with null strings and false.
		if (in != null) {
			id = in.readString();
			name = in.readString();
			image = in.readString();
			type = in.readString();
			radioStation = in.readString();
			languageType = in.readString();
			backgroundColor = in.readString();
			videoAvailable = in.readInt() > 0;
		}
	}

	/** The Constant CREATOR. */
	public static final Parcelable.Creator<Item> CREATOR = new Parcelable.Creator<Item>() {
		public Item createFromParcel(Parcel in) {
			return new Item(in);
		}

		public Item[] newArray(int size) {
			return new Item[size];
		}
	};
}
