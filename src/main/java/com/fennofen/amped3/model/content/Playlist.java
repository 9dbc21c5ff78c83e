/*
 * Holds one playlist as a flat record that ORMLite stores as a row keyed by id, and that Android
 * can pass between components as a Parcel. It keeps dates in two forms. createDate and
 * lastModifyDateTime are plain strings written to both the row and the parcel, while modifyDate is
 * a Date that only update() and readFromParcel set. A Parcel is read by position, so writeToParcel
 * and readFromParcel must list all twenty-five values in the same order and types. The CREATOR and
 * the protected Parcel constructor both unpack through readFromParcel.
 */
package com.fennofen.amped3.model.content;

import android.os.Parcel;
import android.os.Parcelable;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * The Class Playlist.<br>
 * A playlist: kept in the local database (ORMLite) and passed between screens.
 */
@DatabaseTable
public class Playlist implements Parcelable {

	/**
	 * Primary key; ORMLite looks the row up by this value.
	 */
	@DatabaseField(id = true, columnName = "id")
	String id;

	@DatabaseField(columnName = "name")
	String name;

	@DatabaseField(columnName = "image")
	String image;

	/**
	 * items, genres and tags are each a single string column, stored and parcelled as given, with
	 * no splitting in this class.
	 */
	@DatabaseField(columnName = "items")
	String items;

	@DatabaseField(columnName = "genres")
	String genres;

	@DatabaseField(columnName = "tags")
	String tags;

	@DatabaseField(columnName = "memberId")
	String memberId;

	@DatabaseField(columnName = "memberName")
	String memberName;

	@DatabaseField(columnName = "status")
	String status;

	@DatabaseField(columnName = "coverArtURL")
	String coverArtURL;

	/**
	 * Kept as text exactly as set; nothing in this class parses it or ties it to modifyDate.
	 */
	@DatabaseField(columnName = "createDate")
	String createDate;

	@DatabaseField(columnName = "lastModifyDateTime")
	String lastModifyDateTime;

	@DatabaseField(columnName = "localMedia")
	boolean localMedia;

	@DatabaseField(columnName = "downloaded")
	boolean downloaded;

	@DatabaseField(columnName = "shared")
	boolean shared;

	@DatabaseField(columnName = "sponsored")
	boolean sponsored;

	@DatabaseField(columnName = "sponsorImagePath")
	String sponsorImagePath;

	/**
	 * An int here, unlike the float rating of Album and Artist, so it is parcelled with writeInt
	 * and readInt.
	 */
	@DatabaseField(columnName = "rating")
	int rating;

	@DatabaseField(columnName = "numOfFollower")
	int numOfFollower;

	@DatabaseField(columnName = "numberOfSubscribers")
	int numberOfSubscribers;

	@DatabaseField(columnName = "numberOfTracks")
	int numberOfTracks;

	/**
	 * String counterparts of the int counts, stored separately; nothing in this class keeps them
	 * equal to the ints.
	 */
	@DatabaseField(columnName = "totalFollower")
	String totalFollower;

	@DatabaseField(columnName = "totalSubscriber")
	String totalSubscriber;

	@DatabaseField(columnName = "totalTrack")
	String totalTrack;

	/**
	 * Written by update() and readFromParcel; this class has no getter for it.
	 */
	@DatabaseField(columnName = "modifyDate")
	private Date modifyDate;

	/**
	 * ORMLite builds a Playlist from a row through this no-argument constructor before setting the
	 * fields.
	 */
	public Playlist() {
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

	public String getItems() {
		return items;
	}

	public void setItems(String items) {
		this.items = items;
	}

	public String getGenres() {
		return genres;
	}

	public void setGenres(String genres) {
		this.genres = genres;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCoverArtURL() {
		return coverArtURL;
	}

	public void setCoverArtURL(String coverArtURL) {
		this.coverArtURL = coverArtURL;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getLastModifyDateTime() {
		return lastModifyDateTime;
	}

	public void setLastModifyDateTime(String lastModifyDateTime) {
		this.lastModifyDateTime = lastModifyDateTime;
	}

	public boolean isLocalMedia() {
		return localMedia;
	}

	public void setLocalMedia(boolean localMedia) {
		this.localMedia = localMedia;
	}

	public boolean isDownloaded() {
		return downloaded;
	}

	public void setDownloaded(boolean downloaded) {
		this.downloaded = downloaded;
	}

	public boolean isShared() {
		return shared;
	}

	public void setShared(boolean shared) {
		this.shared = shared;
	}

	public boolean isSponsored() {
		return sponsored;
	}

	public void setSponsored(boolean sponsored) {
		this.sponsored = sponsored;
	}

	public String getSponsorImagePath() {
		return sponsorImagePath;
	}

	public void setSponsorImagePath(String sponsorImagePath) {
		this.sponsorImagePath = sponsorImagePath;
	}

	public int getRating() {
		return rating;
	}

	public void setRating(int rating) {
		this.rating = rating;
	}

	public int getNumOfFollower() {
		return numOfFollower;
	}

	public void setNumOfFollower(int numOfFollower) {
		this.numOfFollower = numOfFollower;
	}

	public int getNumberOfSubscribers() {
		return numberOfSubscribers;
	}

	public void setNumberOfSubscribers(int numberOfSubscribers) {
		this.numberOfSubscribers = numberOfSubscribers;
	}

	public int getNumberOfTracks() {
		return numberOfTracks;
	}

	public void setNumberOfTracks(int numberOfTracks) {
		this.numberOfTracks = numberOfTracks;
	}

	public String getTotalFollower() {
		return totalFollower;
	}

	public void setTotalFollower(String totalFollower) {
		this.totalFollower = totalFollower;
	}

	public String getTotalSubscriber() {
		return totalSubscriber;
	}

	public void setTotalSubscriber(String totalSubscriber) {
		this.totalSubscriber = totalSubscriber;
	}

	public String getTotalTrack() {
		return totalTrack;
	}

	public void setTotalTrack(String totalTrack) {
		this.totalTrack = totalTrack;
	}

	/**
	 * Update.
	 */
	public void update() {
		// Stamps the device's current time; the string lastModifyDateTime is left unchanged.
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
		dest.writeString(items);
		dest.writeString(genres);
		dest.writeString(tags);
		dest.writeString(memberId);
		dest.writeString(memberName);
		dest.writeString(status);
		dest.writeString(coverArtURL);
		dest.writeString(createDate);
		dest.writeString(lastModifyDateTime);
		// Four booleans are sent as ints, 1 or 0, in this order; the reader maps any positive int
		// to true.
		dest.writeInt(localMedia ? 1 : 0);
		dest.writeInt(downloaded ? 1 : 0);
		dest.writeInt(shared ? 1 : 0);
		dest.writeInt(sponsored ? 1 : 0);
		dest.writeString(sponsorImagePath);
		// Four ints follow in a fixed order. Swapping two of them here without swapping them in
		// readFromParcel would silently exchange their values, since both are ints.
		dest.writeInt(rating);
		dest.writeInt(numOfFollower);
		dest.writeInt(numberOfSubscribers);
		dest.writeInt(numberOfTracks);
		dest.writeString(totalFollower);
		dest.writeString(totalSubscriber);
		dest.writeString(totalTrack);
		// -1 marks a null modifyDate. readFromParcel gives null for any negative value and a Date
		// for the rest; for example, 1,000 becomes one second after the epoch.
		dest.writeLong(modifyDate != null ? modifyDate.getTime() : -1);
	}

	/** The Constant CREATOR. */
	public static final Parcelable.Creator<Playlist> CREATOR = new Parcelable.Creator<Playlist>() {
		public Playlist createFromParcel(Parcel in) {
			return new Playlist(in);
		}

		public Playlist[] newArray(int size) {
			return new Playlist[size];
		}
	};

	/**
	 * Called by CREATOR; the single read order is kept in readFromParcel.
	 */
	protected Playlist(Parcel in) {
		readFromParcel(in);
	}

	/**
	 * Read from parcel.
	 *
	 * @param in the in
	 */
	public void readFromParcel(Parcel in) {
		// A null Parcel leaves all fields at their Java defaults: null strings, false, 0 and a
		// null modifyDate.
		if (in != null) {
			id = in.readString();
			name = in.readString();
			image = in.readString();
			items = in.readString();
			genres = in.readString();
			tags = in.readString();
			memberId = in.readString();
			memberName = in.readString();
			status = in.readString();
			coverArtURL = in.readString();
			createDate = in.readString();
			lastModifyDateTime = in.readString();
			localMedia = in.readInt() > 0;
			downloaded = in.readInt() > 0;
			shared = in.readInt() > 0;
			sponsored = in.readInt() > 0;
			sponsorImagePath = in.readString();
			rating = in.readInt();
			numOfFollower = in.readInt();
			numberOfSubscribers = in.readInt();
			numberOfTracks = in.readInt();
			totalFollower = in.readString();
			totalSubscriber = in.readString();
			totalTrack = in.readString();
			// Read last, matching the final writeLong.
			long modifyDateTime = in.readLong();
			modifyDate = modifyDateTime >= 0 ? new Date(modifyDateTime) : null;
		}
	}
}
