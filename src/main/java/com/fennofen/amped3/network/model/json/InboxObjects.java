/*
 * Describes one object an inbox message refers to: id, type, name and image strings, plus an
 * InboxObjectsData holding its excerpt, URL and view type. InboxMessage holds these objects in its
 * objects array.
 */
package com.fennofen.amped3.network.model.json;

/**
 * The Class InboxObjects.<br>
 * The object an inbox message is about.
 */
public class InboxObjects {

	String id;

	/**
	 * type is a free string; nothing here limits its values.
	 */
	String type;

	String name;

	String image;

	InboxObjectsData data;

	public InboxObjects() {
		super();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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

	public InboxObjectsData getData() {
		return data;
	}

	public void setData(InboxObjectsData data) {
		this.data = data;
	}
}
