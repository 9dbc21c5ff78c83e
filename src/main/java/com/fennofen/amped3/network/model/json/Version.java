package com.fennofen.amped3.network.model.json;

/**
 * The Class Version.<br>
 * The latest app version: where to get it and whether the update is optional.
 */
public class Version {

	String path;

	boolean optional;

	public Version() {
		super();
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public boolean isOptional() {
		return optional;
	}

	public void setOptional(boolean optional) {
		this.optional = optional;
	}
}
