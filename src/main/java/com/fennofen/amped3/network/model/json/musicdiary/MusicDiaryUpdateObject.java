package com.fennofen.amped3.network.model.json.musicdiary;

/**
 * The Class MusicDiaryUpdateObject.<br>
 * The body of a music diary update: track is the item id.
 */
public class MusicDiaryUpdateObject {

	String caption;

	String track;

	public MusicDiaryUpdateObject() {
		super();
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getTrack() {
		return track;
	}

	public void setTrack(String track) {
		this.track = track;
	}
}
