/*
 * Carries one entry's content id, links, counts and flags, together with an Album, an array of
 * Artists and a Member, so a whole entry can cross components in one Parcel; it has no database
 * mapping. writeToParcel nests each part in order, and readFromParcel rebuilds them in the same
 * order. The album is rebuilt through readParcelable with Album's class loader, and the artists
 * through Artist.CREATOR. The member is rebuilt from a presence flag followed by Member's own
 * fields. The artist array is copied on both get and set.
 */
package com.fennofen.amped3.model.content;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The Class Data.<br>
 * The "data" part of an item the server lists (discover cards, follows, availability checks).
 */
public class Data implements Parcelable {

	/** The content id. */
	String contentId;

	/** The album. */
	Album album;

	/** The artists. */
	Artist artists[];

	/** The member. */
	Member member;

	/** The category. */
	String category;

	/** The code. */
	String code;

	/** The url. */
	String url;

	/** The link. */
	String link;

	/** The release date. */
	String releaseDate;

	/** The number of followers. */
	int numberOfFollowers;

	/** The number of tracks. */
	int numberOfTracks;

	/** The total track. */
	int totalTrack;

	/** The lyric available. */
	boolean lyricAvailable;

	/** The video available. */
	boolean videoAvailable;

	public Data() {
		super();
	}

	public String getContentId() {
		return contentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public Album getAlbum() {
		return album;
	}

	public void setAlbum(Album album) {
		this.album = album;
	}

	public Artist[] getArtists() {
		// Returns a shallow copy: callers can reorder or replace slots without touching this
		// array, but the Artist objects are shared. Null stays null.
		return artists != null ? artists.clone() : null;
	}

	public void setArtists(Artist[] artists) {
		// Stores a shallow copy for the same reason, so later changes to the caller's array do not
		// show here.
		this.artists = artists != null ? artists.clone() : null;
	}

	public Member getMember() {
		return member;
	}

	public void setMember(Member member) {
		this.member = member;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getReleaseDate() {
		return releaseDate;
	}

	public void setReleaseDate(String releaseDate) {
		this.releaseDate = releaseDate;
	}

	public int getNumberOfFollowers() {
		return numberOfFollowers;
	}

	public void setNumberOfFollowers(int numberOfFollowers) {
		this.numberOfFollowers = numberOfFollowers;
	}

	public int getNumberOfTracks() {
		return numberOfTracks;
	}

	public void setNumberOfTracks(int numberOfTracks) {
		this.numberOfTracks = numberOfTracks;
	}

	public int getTotalTrack() {
		return totalTrack;
	}

	public void setTotalTrack(int totalTrack) {
		this.totalTrack = totalTrack;
	}

	public boolean isLyricAvailable() {
		return lyricAvailable;
	}

	public void setLyricAvailable(boolean lyricAvailable) {
		this.lyricAvailable = lyricAvailable;
	}

	public boolean isVideoAvailable() {
		return videoAvailable;
	}

	public void setVideoAvailable(boolean videoAvailable) {
		this.videoAvailable = videoAvailable;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(contentId);
		// writeParcelable records the class name before the fields, so a null album also
		// round-trips as null.
		dest.writeParcelable(album, flags);
		// writeTypedArray writes the length and then each element; a null array is written as
		// length -1, and createTypedArray reads it back as null.
		dest.writeTypedArray(artists, flags);
		// Presence flag, 1 or 0, so the reader knows whether Member fields follow.
		dest.writeInt(member != null ? 1 : 0);
		if (member != null) {
			// Member's fields are written inline without a class name, so Member's writeToParcel
			// and readFromParcel must stay in step with each other.
			member.writeToParcel(dest, flags);
		}
		dest.writeString(category);
		dest.writeString(code);
		dest.writeString(url);
		dest.writeString(link);
		dest.writeString(releaseDate);
		dest.writeInt(numberOfFollowers);
		dest.writeInt(numberOfTracks);
		dest.writeInt(totalTrack);
		dest.writeInt(lyricAvailable ? 1 : 0);
		dest.writeInt(videoAvailable ? 1 : 0);
	}

	/** The Constant CREATOR. */
	public static final Parcelable.Creator<Data> CREATOR = new Parcelable.Creator<Data>() {
		public Data createFromParcel(Parcel in) {
			return new Data(in);
		}

		public Data[] newArray(int size) {
			return new Data[size];
		}
	};

	protected Data(Parcel in) {
		readFromParcel(in);
	}

	/**
	 * Read from parcel.
	 *
	 * @param in the in
	 */
	public void readFromParcel(Parcel in) {
		if (in != null) {
			contentId = in.readString();
			// Album's class loader lets readParcelable find the Album class and its CREATOR.
			album = in.readParcelable(Album.class.getClassLoader());
			artists = in.createTypedArray(Artist.CREATOR);
			if (in.readInt() > 0) {
				// Builds an empty Member and fills it from the current parcel position, consuming
				// exactly what member.writeToParcel wrote.
				member = new Member();
				member.readFromParcel(in);
			} else {
				member = null;
			}
			category = in.readString();
			code = in.readString();
			url = in.readString();
			link = in.readString();
			releaseDate = in.readString();
			numberOfFollowers = in.readInt();
			numberOfTracks = in.readInt();
			totalTrack = in.readInt();
			lyricAvailable = in.readInt() > 0;
			videoAvailable = in.readInt() > 0;
		}
	}
}
