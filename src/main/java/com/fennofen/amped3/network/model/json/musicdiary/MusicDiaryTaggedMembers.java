package com.fennofen.amped3.network.model.json.musicdiary;

/**
 * The Class MusicDiaryTaggedMembers.<br>
 * A member tagged in a music diary entry.
 */
public class MusicDiaryTaggedMembers {

	String id;

	String name;

	String image;

	public MusicDiaryTaggedMembers() {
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
}
