package com.fennofen.amped3.network.model.json.billing;

/**
 * The Class PurchasedDownload.<br>
 * The download link of a purchased track.
 */
public class PurchasedDownload {

	String link;

	public PurchasedDownload() {
		super();
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}
}
