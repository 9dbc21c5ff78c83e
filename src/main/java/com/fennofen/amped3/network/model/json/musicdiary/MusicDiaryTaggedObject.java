package com.fennofen.amped3.network.model.json.musicdiary;

/**
 * The Class MusicDiaryTaggedObject.<br>
 * A member tag written into a caption as JSON: member is the member id.
 */
public class MusicDiaryTaggedObject {

	String member;

	String name;

	public MusicDiaryTaggedObject() {
		super();
	}

	public String getMember() {
		return member;
	}

	public void setMember(String member) {
		this.member = member;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
