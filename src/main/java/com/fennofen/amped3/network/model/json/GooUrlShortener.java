package com.fennofen.amped3.network.model.json;

/**
 * The Class GooUrlShortener.<br>
 * The answer of the URL shortener: id is the short URL.
 */
public class GooUrlShortener {

	String id;

	public GooUrlShortener() {
		super();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
