/*
 * Receives press and release notifications from the lyrics view's touch handling.
 */
package com.fennofen.amped3.lyrics;

public interface TouchListener {
	public void onPoinerReleased();
	public void onPoinerPressed();
}
