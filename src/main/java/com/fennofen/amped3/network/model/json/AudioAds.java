package com.fennofen.amped3.network.model.json;

/**
 * The Class AudioAds.<br>
 * The audio ad to play: its sound and the image shown with it.
 */
public class AudioAds {

	String audioUrl;

	String imageUrl;

	public AudioAds() {
		super();
	}

	public String getAudioUrl() {
		return audioUrl;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
