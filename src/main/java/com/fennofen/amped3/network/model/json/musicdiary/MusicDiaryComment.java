/*
 * Carries one comment on a music diary entry: its id, text content, timestamp string, and the
 * writer as a MusicDiaryMember, the same member type the entry itself uses.
 */
package com.fennofen.amped3.network.model.json.musicdiary;

/**
 * The Class MusicDiaryComment.<br>
 * A comment on a music diary entry.
 */
public class MusicDiaryComment {

	String id;

	String content;

	/**
	 * The timestamp is kept as the raw string; no parsing is done here.
	 */
	String timestamp;

	MusicDiaryMember member;

	public MusicDiaryComment() {
		super();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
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
}
