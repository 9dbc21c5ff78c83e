/*
 * Platform MediaPlayer subclass exposing its runtime class's simple name as a tag.
 */
package com.fennofen.amped3.audio.base;

import android.media.MediaPlayer;

public class BaseMediaPlayer extends MediaPlayer {
	
	public final String TAG = getClass().getSimpleName();
	
}
