package com.fennofen.amped3.network.model.json.musicdiary;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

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

	/** The tag that a caption's {...} block holds, or null where the block is no tag (not JSON, or no name). */
	public static MusicDiaryTaggedObject fromTag(String block) {
		try {
			MusicDiaryTaggedObject tag = new Gson().fromJson(block, MusicDiaryTaggedObject.class);
			return tag != null && tag.getName() != null ? tag : null;
		} catch (JsonParseException e) {
			return null;
		}
	}
}
