package com.fennofen.amped3.network.model.json.billing;

/**
 * The Class History.<br>
 * One purchase: id is the purchased item id.
 */
public class History {

	String id;

	public History() {
		super();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
