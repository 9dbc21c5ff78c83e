/*
 * Integer codes 21 to 26 naming player status transitions; MusicService implements this interface
 * and so inherits them.
 */
package com.fennofen.amped3.audio.intf;

public interface PlayerStatusConst {
	public final static int PLAYER_START = 21;
	public final static int PLAYER_RESUME = 22;
	public final static int PLAYER_PAUSE = 23;
	public final static int PLAYER_NEXT = 24;
	public final static int PLAYER_PREVIOUS = 25;
	public final static int PLAYER_COMPLETED = 26;
}
