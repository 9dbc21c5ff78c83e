package com.fennofen.amped3.lyrics;

public interface ScrollPositionListener {
	public void onScrollPosition(int y);
}
