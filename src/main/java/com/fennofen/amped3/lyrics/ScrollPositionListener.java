/*
 * Receives scroll updates; onScrollPosition gets the timeline position computed from scrolling.
 */
package com.fennofen.amped3.lyrics;

public interface ScrollPositionListener {
	public void onScrollPosition(int y);

	public void onScrollChanged(int l, int t, int oldl, int oldt, int currentx, int currenty);
}
