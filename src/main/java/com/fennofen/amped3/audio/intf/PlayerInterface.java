package com.fennofen.amped3.audio.intf;

import com.fennofen.amped3.model.content.Song;

import java.util.List;

/**
 * Define common player methods
 */
public interface PlayerInterface {
	/** Get the current music time according to the playing song object */
	public abstract int getMediaTime();

	/** Return true if the player is currently in playing state (not paused). */
	public abstract boolean isPlaying();

	/** Get the id of the playing item */
	public abstract String getPlayingId();

	/** Get the currently playing song. */
	public abstract Song getPlayingSong();

	/**
	 * Play the given list of songs.
	 * 
	 * @param playList
	 *            list of songs to be played
	 * @param posSong
	 *            index of the song to play in playList
	 */
	public abstract void play(List<Song> playList, int posSong);

	/** Initialize other data and start streaming */
	public abstract void startOver();

	/** Default behavior to play the next song in the queue */
	public abstract void playNext();

	/** Play the previous song in the queue */
	public abstract void playPrev();

	/** Toggle pause status of current player */
	public abstract void playOrPause();

	public abstract void playVideo();

	/** Pause player */
	public abstract void pause();

	/** Stop all threads and player */
	public abstract void stop();

	/** Seek player to a new position */
	public abstract void seek(int position);

	/** Get buffered percentage */
	public abstract int getBufferedPercentage();

	public abstract int getDuration();

	/** Set play mode */
	public abstract void setPlayMode(int mode);

	/** Set volume level */
	public abstract void setVolume(int level);

	/**Get volume level*/
	public abstract int getVolume();

	/** Get audio session id */
	public abstract int getAudioSessionId();
}
