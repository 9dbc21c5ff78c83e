/*
 * Shared action codes for play/pause, previous and next media buttons, plus a broadcast name.
 */
package com.fennofen.amped3.audio.intf;

public interface MediaButtonIntf {
	public static final int PLAY_OR_PAUSE = 700;
	public static final int PLAY_PREV = 701;
	public static final int PLAY_NEXT = 702;

	public static final String BC_MEDIA_BUTTON = "BC_MEDIA_BUTTON";
}
