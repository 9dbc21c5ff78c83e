/*
 * Holds one album as a flat record that ORMLite stores as a table row, one column per annotated
 * field, with id as the primary key, and that Android can pass between components as a Parcel. A
 * Parcel carries no field names, so writeToParcel and readFromParcel must write and read the same
 * fields in the same order and with the same types. The CREATOR and the protected Parcel
 * constructor both unpack through readFromParcel. update() stamps modifyDate with the current
 * time, and that timestamp travels in both the database row and the parcel.
 */
package com.fennofen.amped3.model.content;

import android.os.Parcel;
import android.os.Parcelable;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * The Class Album.<br>
 * An album: kept in the local database (ORMLite) and passed between screens.
 */
@DatabaseTable
public class Album implements Parcelable {

	/**
	 * Primary key of the table; ORMLite identifies the row by this value.
	 */
	@DatabaseField(id = true, columnName = "id")
	String id;

	@DatabaseField(columnName = "name")
	String name;

	@DatabaseField(columnName = "image")
	String image;

	@DatabaseField(columnName = "artistIds")
	String artistIds;

	@DatabaseField(columnName = "artistsName")
	String artistsName;

	/**
	 * Stored under the column artistId, not firstArtistId, so queries must use the column name.
	 */
	@DatabaseField(columnName = "artistId")
	String firstArtistId;

	@DatabaseField(columnName = "category")
	String category;

	@DatabaseField(columnName = "languageType")
	String languageType;

	@DatabaseField(columnName = "memberId")
	String memberId;

	@DatabaseField(columnName = "status")
	String status;

	@DatabaseField(columnName = "localMedia")
	boolean localMedia;

	/**
	 * The column is numOfTracks, though the field is numOfTrack.
	 */
	@DatabaseField(columnName = "numOfTracks")
	int numOfTrack;

	@DatabaseField(columnName = "numOfDisk")
	int numOfDisk;

	@DatabaseField(columnName = "numOfFollower")
	int numOfFollower;

	/**
	 * Field provderName maps to column providerName; the getter and setter keep the field's
	 * spelling.
	 */
	@DatabaseField(columnName = "providerName")
	String provderName;

	@DatabaseField(columnName = "rating")
	float rating;

	@DatabaseField(columnName = "releaseDate")
	String releaseDate;

	@DatabaseField(columnName = "releaseYear")
	String releaseYear;

	@DatabaseField(columnName = "totalTrack")
	String totalTrack;

	@DatabaseField(columnName = "totalDisk")
	String totalDisk;

	@DatabaseField(columnName = "totalFollower")
	String totalFollower;

	/**
	 * Written by update() and readFromParcel; this class has no getter for it.
	 */
	@DatabaseField(columnName = "modifyDate")
	private Date modifyDate;

	/**
	 * ORMLite needs a no-argument constructor to build an Album from a row before it fills the
	 * fields.
	 */
	public Album() {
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

	public String getArtistIds() {
		return artistIds;
	}

	public void setArtistIds(String artistIds) {
		this.artistIds = artistIds;
	}

	public String getArtistsName() {
		return artistsName;
	}

	public void setArtistsName(String artistsName) {
		this.artistsName = artistsName;
	}

	public String getFirstArtistId() {
		return firstArtistId;
	}

	public void setFirstArtistId(String firstArtistId) {
		this.firstArtistId = firstArtistId;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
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

	public int getNumOfDisk() {
		return numOfDisk;
	}

	public void setNumOfDisk(int numOfDisk) {
		this.numOfDisk = numOfDisk;
	}

	public int getNumOfFollower() {
		return numOfFollower;
	}

	public void setNumOfFollower(int numOfFollower) {
		this.numOfFollower = numOfFollower;
	}

	public String getProvderName() {
		return provderName;
	}

	public void setProvderName(String provderName) {
		this.provderName = provderName;
	}

	public float getRating() {
		return rating;
	}

	public void setRating(float rating) {
		this.rating = rating;
	}

	public String getReleaseDate() {
		return releaseDate;
	}

	public void setReleaseDate(String releaseDate) {
		this.releaseDate = releaseDate;
	}

	public String getReleaseYear() {
		return releaseYear;
	}

	public void setReleaseYear(String releaseYear) {
		this.releaseYear = releaseYear;
	}

	public String getTotalTrack() {
		return totalTrack;
	}

	public void setTotalTrack(String totalTrack) {
		this.totalTrack = totalTrack;
	}

	public String getTotalDisk() {
		return totalDisk;
	}

	public void setTotalDisk(String totalDisk) {
		this.totalDisk = totalDisk;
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
		// Takes the device's current clock time; apart from readFromParcel, nothing else in this
		// class changes modifyDate.
		this.modifyDate = new Date();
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
		dest.writeString(artistIds);
		dest.writeString(artistsName);
		dest.writeString(firstArtistId);
		dest.writeString(category);
		dest.writeString(languageType);
		dest.writeString(memberId);
		dest.writeString(status);
		// The boolean is sent as an int, 1 or 0; readFromParcel turns any positive int back into
		// true.
		dest.writeInt(localMedia ? 1 : 0);
		dest.writeInt(numOfTrack);
		dest.writeInt(numOfDisk);
		dest.writeInt(numOfFollower);
		dest.writeString(provderName);
		// rating is a float here, so it must be read back with readFloat at the same position.
		dest.writeFloat(rating);
		dest.writeString(releaseDate);
		dest.writeString(releaseYear);
		dest.writeString(totalTrack);
		dest.writeString(totalDisk);
		dest.writeString(totalFollower);
		// -1 marks a null date, and readFromParcel turns any negative value into null. For
		// example, a stored time of 1,700,000,000,000 ms comes back as that Date, while -1 comes
		// back as null.
		dest.writeLong(modifyDate != null ? modifyDate.getTime() : -1);
	}

	/** The Constant CREATOR. */
	public static final Parcelable.Creator<Album> CREATOR = new Parcelable.Creator<Album>() {
		public Album createFromParcel(Parcel in) {
			return new Album(in);
		}

		public Album[] newArray(int size) {
			return new Album[size];
		}
	};

	/**
	 * Called by CREATOR; it fills the new object through readFromParcel, so the read order exists
	 * in only one place.
	 */
	protected Album(Parcel in) {
		readFromParcel(in);
	}

	/**
	 * Read from parcel.
	 *
	 * @param in the in
	 */
	public void readFromParcel(Parcel in) {
		// A null Parcel leaves every field at its Java default: null strings, false, 0 and a null
		// modifyDate.
		if (in != null) {
			id = in.readString();
			name = in.readString();
			image = in.readString();
			artistIds = in.readString();
			artistsName = in.readString();
			firstArtistId = in.readString();
			category = in.readString();
			languageType = in.readString();
			memberId = in.readString();
			status = in.readString();
			localMedia = in.readInt() > 0;
			numOfTrack = in.readInt();
			numOfDisk = in.readInt();
			numOfFollower = in.readInt();
			provderName = in.readString();
			rating = in.readFloat();
			releaseDate = in.readString();
			releaseYear = in.readString();
			totalTrack = in.readString();
			totalDisk = in.readString();
			totalFollower = in.readString();
			// This is the last value in the parcel, matching the writeLong at the end of
			// writeToParcel.
			long modifyDateTime = in.readLong();
			modifyDate = modifyDateTime >= 0 ? new Date(modifyDateTime) : null;
		}
	}
}
