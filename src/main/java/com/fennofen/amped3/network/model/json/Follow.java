package com.fennofen.amped3.network.model.json;

/**
 * The Class Follow.<br>
 * The follow status of an item; the same fields as {@link Relationship}.
 */
public class Follow extends Relationship {

	public Follow() {
		super();
	}
}
