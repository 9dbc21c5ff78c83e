/*
 * Holds the data part of an inbox object: an excerpt, a URL and a view type, all strings that stay
 * null until set.
 */
package com.fennofen.amped3.network.model.json;

/**
 * The Class InboxObjectsData.<br>
 * The "data" part of an inbox message object.
 */
public class InboxObjectsData {

	String excerpt;

	String url;

	/**
	 * The underscored name is used in the field and in both of its accessors.
	 */
	String view_type;

	public InboxObjectsData() {
		super();
	}

	public String getExcerpt() {
		return excerpt;
	}

	public void setExcerpt(String excerpt) {
		this.excerpt = excerpt;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getView_type() {
		return view_type;
	}

	public void setView_type(String view_type) {
		this.view_type = view_type;
	}
}
