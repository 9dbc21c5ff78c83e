/*
 * Carries one music diary entry: its id, caption, images, location and timestamp; the writer as a
 * MusicDiaryMember; the track as a MusicDiaryTrack; the tagged members; and a reply count. Every
 * object field stays null until it is set.
 */
package com.fennofen.amped3.network.model.json.musicdiary;

/**
 * The Class MusicDiary.<br>
 * A music diary entry.
 */
public class MusicDiary {

	String id;

	String caption;

	/**
	 * image is an array of strings, so an entry can carry several images. The getter hands out the
	 * stored array itself, not a copy.
	 */
	String[] image;

	String location;

	/**
	 * timestamp is kept as the raw string, with no parsing.
	 */
	String timestamp;

	MusicDiaryMember member;

	MusicDiaryTrack track;

	MusicDiaryTaggedMembers[] taggedMembers;

	/**
	 * This is an int, so an entry that was never given a count reads 0, not null.
	 */
	int numberOfReplies;

	public MusicDiary() {
		super();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String[] getImage() {
		return image;
	}

	public void setImage(String[] image) {
		this.image = image;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public MusicDiaryMember getMember() {
		return member;
	}

	public void setMember(MusicDiaryMember member) {
		this.member = member;
	}

	public MusicDiaryTrack getTrack() {
		return track;
	}

	public void setTrack(MusicDiaryTrack track) {
		this.track = track;
	}

	public MusicDiaryTaggedMembers[] getTaggedMembers() {
		return taggedMembers;
	}

	public void setTaggedMembers(MusicDiaryTaggedMembers[] taggedMembers) {
		this.taggedMembers = taggedMembers;
	}

	public int getNumberOfReplies() {
		return numberOfReplies;
	}

	public void setNumberOfReplies(int numberOfReplies) {
		this.numberOfReplies = numberOfReplies;
	}
}
