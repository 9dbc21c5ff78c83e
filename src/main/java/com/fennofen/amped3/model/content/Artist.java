/*
 * Holds one artist as a flat record: ORMLite stores it as a row keyed by id, and Android moves it
 * between components as a Parcel. A Parcel is read by position, so writeToParcel and
 * readFromParcel list the same fourteen fields plus modifyDate in the same order and types. The
 * CREATOR sends unpacking through readFromParcel, and Data uses the same CREATOR to read arrays of
 * Artist.
 */
package com.fennofen.amped3.model.content;

import android.os.Parcel;
import android.os.Parcelable;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * The Class Artist.<br>
 * An artist: kept in the local database (ORMLite) and passed between screens.
 */
@DatabaseTable
public class Artist implements Parcelable {

	/**
	 * Primary key; ORMLite identifies the row by it.
	 */
	@DatabaseField(id = true, columnName = "id")
	String id;

	@DatabaseField(columnName = "name")
	String name;

	@DatabaseField(columnName = "image")
	String image;

	@DatabaseField(columnName = "category")
	String category;

	@DatabaseField(columnName = "gender")
	String gender;

	@DatabaseField(columnName = "languageType")
	String languageType;

	@DatabaseField(columnName = "memberId")
	String memberId;

	@DatabaseField(columnName = "status")
	String status;

	@DatabaseField(columnName = "localMedia")
	boolean localMedia;

	@DatabaseField(columnName = "numOfTrack")
	int numOfTrack;

	@DatabaseField(columnName = "numOfAlbum")
	int numOfAlbum;

	@DatabaseField(columnName = "numOfFollower")
	int numOfFollower;

	@DatabaseField(columnName = "rating")
	float rating;

	@DatabaseField(columnName = "totalFollower")
	String totalFollower;

	/**
	 * Written by update() and readFromParcel; this class has no getter for it.
	 */
	@DatabaseField(columnName = "modifyDate")
	private Date modifyDate;

	/**
	 * ORMLite builds an Artist from a row through this no-argument constructor, then sets the
	 * fields.
	 */
	public Artist() {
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

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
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

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public boolean isLocalMedia() {
		return localMedia;
	}

	public void setLocalMedia(boolean localMedia) {
		this.localMedia = localMedia;
	}

	public int getNumOfTrack() {
		return numOfTrack;
	}

	public void setNumOfTrack(int numOfTrack) {
		this.numOfTrack = numOfTrack;
	}

	public int getNumOfAlbum() {
		return numOfAlbum;
	}

	public void setNumOfAlbum(int numOfAlbum) {
		this.numOfAlbum = numOfAlbum;
	}

	public int getNumOfFollower() {
		return numOfFollower;
	}

	public void setNumOfFollower(int numOfFollower) {
		this.numOfFollower = numOfFollower;
	}

	public float getRating() {
		return rating;
	}

	public void setRating(float rating) {
		this.rating = rating;
	}

	public String getTotalFollower() {
		return totalFollower;
	}

	public void setTotalFollower(String totalFollower) {
		this.totalFollower = totalFollower;
	}

	/**
	 * Update.
	 */
	public void update() {
		// Takes the device's current clock time as the modification stamp.
		this.modifyDate = new Date();
	}

	@Override
	public int describeContents() {
		// No file descriptors are in the parcel, so no flags are set.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(image);
		dest.writeString(category);
		dest.writeString(gender);
		dest.writeString(languageType);
		dest.writeString(memberId);
		dest.writeString(status);
		// Sent as 1 or 0; the reader treats any positive int as true.
		dest.writeInt(localMedia ? 1 : 0);
		dest.writeInt(numOfTrack);
		dest.writeInt(numOfAlbum);
		dest.writeInt(numOfFollower);
		// The float's position must line up with readFloat in readFromParcel; a mismatch shifts
		// every later read.
		dest.writeFloat(rating);
		dest.writeString(totalFollower);
		// -1 stands for a null modifyDate. On reading, any negative long gives null, and any other
		// value is taken as milliseconds and becomes a Date.
		dest.writeLong(modifyDate != null ? modifyDate.getTime() : -1);
	}

	/** The Constant CREATOR. */
	public static final Parcelable.Creator<Artist> CREATOR = new Parcelable.Creator<Artist>() {
		public Artist createFromParcel(Parcel in) {
			return new Artist(in);
		}

		public Artist[] newArray(int size) {
			return new Artist[size];
		}
	};

	/**
	 * Used by CREATOR; it delegates so the read order lives in one method.
	 */
	protected Artist(Parcel in) {
		readFromParcel(in);
	}

	/**
	 * Read from parcel.
	 *
	 * @param in the in
	 */
	public void readFromParcel(Parcel in) {
		// A null Parcel leaves all fields at their defaults.
		if (in != null) {
			id = in.readString();
			name = in.readString();
			image = in.readString();
			category = in.readString();
			gender = in.readString();
			languageType = in.readString();
			memberId = in.readString();
			status = in.readString();
			localMedia = in.readInt() > 0;
			numOfTrack = in.readInt();
			numOfAlbum = in.readInt();
			numOfFollower = in.readInt();
			rating = in.readFloat();
			totalFollower = in.readString();
			long modifyDateTime = in.readLong();
			modifyDate = modifyDateTime >= 0 ? new Date(modifyDateTime) : null;
		}
	}
}
