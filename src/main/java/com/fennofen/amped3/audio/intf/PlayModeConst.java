/*
 * Integer codes for playback ordering modes, 0 through 6, kept apart from codes 1001 and 1002 for
 * playing and paused states.
 */
package com.fennofen.amped3.audio.intf;

public interface PlayModeConst {
	public final static int MODE_NONE = 0;
	public final static int MODE_LOOP = 1;
	public final static int MODE_REPEAT_ONE = 2;
	public final static int MODE_SHUFFLE = 3;
	public final static int MODE_RADIO_GENRE = 4;
	public final static int MODE_RADIO_SURPISE_ME = 5;
	public final static int MODE_SHUFFLE_LOOP = 6;

	public final static int MODE_PLAYING = 1001;
	public final static int MODE_PAUSE = 1002;
}
