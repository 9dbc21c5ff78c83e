package com.fennofen.amped3.network.model.json;

/**
 * The Class GDContentProvider.<br>
 * A content provider of an album.
 */
public class GDContentProvider {

	String name;

	public GDContentProvider() {
		super();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
