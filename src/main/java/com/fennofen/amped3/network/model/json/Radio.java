/*
 * Pairs a radio station's name with a DiscoverItemObject that describes it; both stay null until
 * set.
 */
package com.fennofen.amped3.network.model.json;

/**
 * The Class Radio.<br>
 * A radio station.
 */
public class Radio {

	String name;

	DiscoverItemObject item;

	public Radio() {
		super();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public DiscoverItemObject getItem() {
		return item;
	}

	public void setItem(DiscoverItemObject item) {
		this.item = item;
	}
}
