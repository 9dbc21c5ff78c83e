/*
 * Carries one event as six strings, each with a getter and setter, and moves it between Android
 * components as a Parcelable. writeToParcel and readFromParcel handle the fields in declaration
 * order, and toString joins them all as name=value pairs.
 */
package com.fennofen.amped3.network.model.json;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The Class BmatEvent.<br>
 * A listening event for the recommendation server.
 */
public class BmatEvent implements Parcelable {

	String entity;

	String event;

	String weight;

	String track;

	String artist;

	String album;

	public BmatEvent() {
		super();
	}

	public String getEntity() {
		return entity;
	}

	public void setEntity(String entity) {
		this.entity = entity;
	}

	public String getEvent() {
		return event;
	}

	public void setEvent(String event) {
		this.event = event;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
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

	public String getAlbum() {
		return album;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	@Override
	public String toString() {
		// Prints every field, and a missing one shows as "null" rather than being left out.
		return "entity=" + entity + ", event=" + event + ", weight=" + weight + ", track=" + track
				+ ", artist=" + artist + ", album=" + album;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order must match readFromParcel, because the Parcel keeps only values; swapping two
		// writes here would swap, for example, track and artist on the receiving side.
		dest.writeString(entity);
		dest.writeString(event);
		dest.writeString(weight);
		dest.writeString(track);
		dest.writeString(artist);
		dest.writeString(album);
	}

	/** The Constant CREATOR. */
	public static final Parcelable.Creator<BmatEvent> CREATOR = new Parcelable.Creator<BmatEvent>() {
		public BmatEvent createFromParcel(Parcel in) {
			return new BmatEvent(in);
		}

		public BmatEvent[] newArray(int size) {
			return new BmatEvent[size];
		}
	};

	protected BmatEvent(Parcel in) {
		readFromParcel(in);
	}

	/**
	 * Read from parcel.
	 *
	 * @param in the in
	 */
	public void readFromParcel(Parcel in) {
		// A null Parcel leaves all six fields as they are, which means all null for an event built
		// through CREATOR.
		if (in != null) {
			entity = in.readString();
			event = in.readString();
			weight = in.readString();
			track = in.readString();
			artist = in.readString();
			album = in.readString();
		}
	}
}
