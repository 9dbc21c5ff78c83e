/*
 * Holds the sender of an inbox message as three strings: id, name and image. They are filled
 * through the no-argument constructor and setters, and any field left unset stays null.
 */
package com.fennofen.amped3.network.model.json;

/**
 * The Class InboxFrom.<br>
 * The sender of an inbox message.
 */
public class InboxFrom {

	String id;

	String name;

	String image;

	public InboxFrom() {
		super();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
