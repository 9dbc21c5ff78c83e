/*
 * Holds five advertisement settings as plain strings, each read and written through a final getter
 * and setter with no checks or conversion.
 */
package com.fennofen.amped3.network.model.json;

public class Advertisement {
	private String AdBanner;
	private String Brasavo5SongAds;
	/**
	 * Counts arrive as text, so callers must parse them.
	 */
	private String BrasavoAdsCount;
	private String BrasavoBanner;
	private String AudioAdsCount;
	
	public final String getAdBanner() {
		return AdBanner;
	}
	public final String getBrasavo5SongAds() {
		return Brasavo5SongAds;
	}
	public final String getBrasavoAdsCount() {
		return BrasavoAdsCount;
	}
	public final String getBrasavoBanner() {
		return BrasavoBanner;
	}
	public final void setAdBanner(String adBanner) {
		AdBanner = adBanner;
	}
	public final void setBrasavo5SongAds(String brasavo5SongAds) {
		Brasavo5SongAds = brasavo5SongAds;
	}
	public final void setBrasavoAdsCount(String brasavoAdsCount) {
		BrasavoAdsCount = brasavoAdsCount;
	}
	public final void setBrasavoBanner(String brasavoBanner) {
		BrasavoBanner = brasavoBanner;
	}
	public final String getAudioAdsCount() {
		return AudioAdsCount;
	}
	public final void setAudioAdsCount(String audioAdsCount) {
		AudioAdsCount = audioAdsCount;
	}
	

	
}
