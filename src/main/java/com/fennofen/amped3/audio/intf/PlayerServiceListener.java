package com.fennofen.amped3.audio.intf;

import android.media.MediaPlayer;

/**
 * Callbacks from the player to the player service.
 */
public interface PlayerServiceListener {

	/** Called when the player seek to a new position of the song/video */
	public void onSeekComplete(MediaPlayer mp);
}
