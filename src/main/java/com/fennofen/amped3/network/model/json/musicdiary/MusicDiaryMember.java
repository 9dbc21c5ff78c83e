package com.fennofen.amped3.network.model.json.musicdiary;

/**
 * The Class MusicDiaryMember.<br>
 * The writer of a music diary entry or comment.
 */
public class MusicDiaryMember {

	String id;

	String name;

	String image;

	public MusicDiaryMember() {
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
