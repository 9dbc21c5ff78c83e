/*
 * Holds one entity from a recommendation result: its id, its type string, and a MetaData with the
 * track, artist and release names.
 */
package com.fennofen.amped3.network.model.json.bmat;

/**
 * The Class Entity.<br>
 * The entity of a recommendation result.
 */
public class Entity {

	String id;

	/**
	 * type is stored as given; nothing here checks it against a fixed set of values.
	 */
	String type;

	MetaData metadata;

	public Entity() {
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

	public MetaData getMetadata() {
		return metadata;
	}

	public void setMetadata(MetaData metadata) {
		this.metadata = metadata;
	}
}
