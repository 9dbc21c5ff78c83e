/*
 * Callbacks a music service uses to report playback lifecycle, errors and buffering to one
 * listener; MusicService calls these from its player events.
 */
package com.fennofen.amped3.audio.intf;

public abstract interface MusicServiceListener {
	public abstract void onCompletedMusic();

	public abstract void onInvalidKey();

	public abstract void onCorrupted();

	public abstract void onPausedMusic();

	public abstract void onResumedMusic();

	public abstract void onPlayingMusic();

	public abstract void onStoppedMusic();

	public abstract void onSeekCompletedMusic();

	/**
	 * MusicService passes streaming progress times 100, truncated to int, so 0.456 arrives as 45.
	 */
	public abstract void onBufferUpdateProgress(final int bufferPercentage);

	public abstract void onPreparedMusic();

	public abstract void onInitializedMediaPlayer();
	public abstract void onDestroyedMediaPlayer();
}
