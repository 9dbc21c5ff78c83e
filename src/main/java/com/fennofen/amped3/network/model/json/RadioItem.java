/*
 * Holds one step of a radio station: the station name, the GDItem to play, and nextKey.
 */
package com.fennofen.amped3.network.model.json;

/**
 * The Class RadioItem.<br>
 * The next song of a radio station.
 */
public class RadioItem {

	String name;

	GDItem item;

	/**
	 * nextKey is an opaque string kept as given; this class never reads or builds it.
	 */
	String nextKey;

	public RadioItem() {
		super();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public GDItem getItem() {
		return item;
	}

	public void setItem(GDItem item) {
		this.item = item;
	}

	public String getNextKey() {
		return nextKey;
	}

	public void setNextKey(String nextKey) {
		this.nextKey = nextKey;
	}
}
