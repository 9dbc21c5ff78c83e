/*
 * Abstract bound service that drives a CachePlayer and relays its events to one
 * MusicServiceListener and to broadcasts on the RECEIVER_ACTIVITY_GENERAL action. onCreate builds
 * the data and storage managers, onBind creates a fresh player wired to them, and onUnbind shuts
 * all three down and kills the process. The prepared flag is cleared whenever a new source is set
 * or the player is reset, and set only in onStartedPlayback; seeking, toggling and isPlaying do
 * nothing useful while it is false. Subclasses supply onCompletion and onError, which run last
 * after end of media and player errors.
 */
package com.fennofen.amped3.audio.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.fennofen.amped3.audio.DrmManager;
import com.fennofen.amped3.audio.PlaybackList;
import com.fennofen.amped3.audio.intf.MusicServiceListener;
import com.fennofen.amped3.audio.intf.PlayerStatusConst;
import com.fennofen.amped3.audio.smartcache.CachePlayer;
import com.fennofen.amped3.audio.smartcache.SmartCacheManager;
import com.fennofen.amped3.audio.smartcache.managers.SCDataManager;
import com.fennofen.amped3.audio.smartcache.managers.SCStorageManager;
import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.service.base.BaseService;
import com.fennofen.amped3.util.TaskRunner;

import java.io.IOException;

/**
 * An abstract music service backed by the smart cache player.
 */
public abstract class MusicService extends BaseService implements
		PlayerStatusConst, SmartCacheManager.PlayerEventListener {

	/**
	 * Optional single listener; every call site null-checks it, so it may stay unset.
	 */
	MusicServiceListener musicServiceListener;
	final String TAG = getClass().getSimpleName();

	public abstract void onCompletion();

	public abstract void onError();

	/**
	 * Passed to setCacheCount each time a player is created.
	 */
	private final int CACHE_SIZE = 10;

	/**
	 * Computed as streaming progress times 100 and truncated; reset to 0 when playback starts.
	 */
	protected int bufferingPercentage = 0;
	/**
	 * True only from onStartedPlayback until the next source change or reset.
	 */
	private boolean prepared = false;

	protected int musicPosition = 0;
	protected int musicDuration = 0;

	/**
	 * Set by playOrPause when it pauses and cleared when it resumes; read and written from outside
	 * via the accessors.
	 */
	private boolean pauseByUser = false;

	/**
	 * Null until the first bind creates it, which is why most methods check it.
	 */
	CachePlayer mediaPlayer;
	public SCDataManager dataManager;
	public SCStorageManager storageManager;

	public void setMusicServiceListener(MusicServiceListener musicServiceListener) {
		this.musicServiceListener = musicServiceListener;
	}

	@Override
	protected void handleBroadcastReceiver(Context context, Intent i) {
	}

	/**
	 * Called when BIND the service
	 */
	@Override
	public IBinder onBind(Intent intent) {
		// Builds a new player on every bind, replacing any earlier one.
		initializeMusicPlayer();
		DebugLog.debugWithTag(TAG, "player", "ServiceLifeCycle onBind()");
		return super.onBind(intent);
	}

	/**
	 * Called when UNBIND the service
	 */
	@Override
	public boolean onUnbind(Intent intent) {
		destroyMusicPlayer();
		DebugLog.debugWithTag(TAG, "player", "ServiceLifeCycle onUnbind()");
		return super.onUnbind(intent);
	}

	/**
	 * Called when starting the service
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		DebugLog.debugWithTag(TAG, "player", "ServiceLifeCycle onCreate()");
		// The managers must exist before onBind, because initializeMusicPlayer hands them to the
		// player.
		dataManager = new SCDataManager(getApplicationContext());
		storageManager = new SCStorageManager(getApplicationContext(), dataManager);
	}

	/**
	 * Called to initialize music service by binding with activity.
	 */
	protected void initializeMusicPlayer() {
		DebugLog.debugWithTag("", "smartC", "");
		// Stops and shuts down an existing player so a rebind does not leave two players running.
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.shutdown();
		}

		mediaPlayer = new CachePlayer(getApplicationContext(), storageManager, dataManager);
		// Player events come back through the SmartCacheManager.PlayerEventListener methods below.
		mediaPlayer.setPlayerListener(this);
		mediaPlayer.setCacheCount(CACHE_SIZE);

		if (musicServiceListener != null) {
			musicServiceListener.onInitializedMediaPlayer();
		}

		DebugLog.info(TAG, "initializeMusicPlayer()");
	}

	/**
	 * Called to release the media player and the cache managers, then kills the process.
	 */
	protected void destroyMusicPlayer() {
		// The player is shut down before the data and storage managers it was built with.
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.shutdown();
		}

		if (dataManager != null) {
			dataManager.shutdown();
		}

		if (storageManager != null) {
			storageManager.shutdown();
		}

		android.os.Process.killProcess(android.os.Process.myPid());

		if (musicServiceListener != null) {
			musicServiceListener.onDestroyedMediaPlayer();
		}

		DebugLog.info(TAG, "destroyMusicPlayer()");
	}

	/**
	 * Check if music player is currently playing or not.
	 */
	public boolean isPlaying() {
		// Returns false until onStartedPlayback marks the player prepared, whatever the player
		// itself reports.
		return (mediaPlayer != null && prepared) ? mediaPlayer.isPlaying() : false;
	}

	/**
	 * Set playing song to a new position.
	 * @param position
	 *            New position of the song.
	 */
	public void setSeekTo(int position) {
		if (mediaPlayer != null && prepared) {
			mediaPlayer.seekTo(position);
		}
	}

	public int getCurrentPosition() {
		return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
	}

	/**
	 * Truncates milliseconds, so 2999 ms gives 2 seconds; 0 with no player.
	 */
	public int getCurrentPositionAsSecond() {
		return mediaPlayer != null ? mediaPlayer.getCurrentPosition() / 1000 : 0;
	}

	/**
	 * Decodes a protected local file into destination on a background task and plays it without caching.
	 */
	protected void playLocal(final String file, final String destination, final String key) {
		DebugLog.debugWithTag(TAG, "local", "play by local: " + key);
		// A null or empty key reports an invalid key and skips decoding altogether.
		if (TextUtils.isEmpty(key)) {
			if (musicServiceListener != null) {
				musicServiceListener.onInvalidKey();
			}
		} else {
			// Decoding runs on the TaskRunner rather than on the calling thread.
			TaskRunner.getInstance().execute(new Runnable() {

				@Override
				public void run() {
					String audioFile = null;

					DebugLog.debugWithTag(TAG, "local", "decodeDataSourceFile");
					audioFile = destination;
					try {
						// Writes the decoded audio to destination; a false result nulls audioFile
						// so the corrupted report below is reached.
						if (!DrmManager.getInstance(key).decodeDataSourceFile(file, audioFile)) {
							audioFile = null;
						}

						if (!TextUtils.isEmpty(audioFile)) {
							DebugLog.debugWithTag(TAG, "local", "playNoCaching");
							// Playback is posted to the main looper instead of being started on
							// the worker thread.
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								@Override
								public void run() {
									playNoCaching(destination);
								}
							});
							// Skips the corrupted report, which is reached only on decode failure
							// or IOException.
							return;
						}
					} catch (IOException e) {
						e.printStackTrace();
					}

					if (musicServiceListener != null) {
						musicServiceListener.onCorrupted();
					}

					Log.w(TAG, "Audio resource is corrupted");
				}
			});
		}
	}

	public void playOrPause() {
		// Does nothing until prepared; otherwise pauses and sets pauseByUser, or resumes and
		// clears it.
		if (prepared) {
			if (isPlaying()) {
				DebugLog.debug("player", "pause playOrPause");
				pauseMusic();
				pauseByUser = true;
			} else {
				resumeMusic();
				pauseByUser = false;
			}
		}
	}

	protected void playWithCaching(String audioFile) {
		if (mediaPlayer != null) {
			// Cleared so seek and toggle are ignored until the new source fires onStartedPlayback.
			prepared = false;
			mediaPlayer.play(audioFile);
		}
	}

	protected void playWithCaching(String audioFile, String offlineFile) {
		if (mediaPlayer != null) {
			prepared = false;
			mediaPlayer.play(audioFile, offlineFile);
		}
	}

	protected void playNoCaching(String audioFile) {
		if (mediaPlayer != null) {
			DebugLog.debugWithTag(TAG, "player", "playNoCaching : " + audioFile);

			prepared = false;
			mediaPlayer.setPlayerUrl(audioFile);

			// Reports buffering as 100 at once, since the source is a decoded local file.
			sendLocalSongBroadcast();
		}
	}

	public void pauseMusic() {
		if (mediaPlayer != null) {
			mediaPlayer.pause();
		}

		// The listener and broadcast are notified even when no player exists.
		if (musicServiceListener != null) {
			musicServiceListener.onPausedMusic();
		}
		sendUpdateBroadcast();
	}

	public void resumeMusic() {
		if (mediaPlayer != null) {
			mediaPlayer.start();
		}

		if (musicServiceListener != null) {
			musicServiceListener.onResumedMusic();
		}

		sendUpdateBroadcast();
	}

	public void stopMusic() {
		if (mediaPlayer != null) {
			// Stop is done by pausing and rewinding to 0 rather than resetting; onStoppedPlayback
			// is empty here unless overridden.
			mediaPlayer.pause();
			mediaPlayer.seekTo(0);
		}

		if (musicServiceListener != null) {
			musicServiceListener.onStoppedMusic();
		}

		sendUpdateBroadcast();

		onStoppedPlayback();
	}

	public void resetPlayer() {
		if (mediaPlayer != null) {
			mediaPlayer.reset();
		}

		// Cleared whether or not a player exists.
		prepared = false;
	}

	@Deprecated
	public int getMusicPosition() {
		// A snapshot taken in onStartedPlayback and not updated afterwards; getCurrentPosition
		// gives the live value.
		return musicPosition;
	}

	public int getMusicDuration() {
		// Also snapshotted in onStartedPlayback, so it stays 0 until the first playback starts.
		return musicDuration;
	}

	public int getBufferingPercentage() {
		return bufferingPercentage;
	}

	public int getAudioSessionId() {
		// 0 when no player exists.
		return mediaPlayer != null ? mediaPlayer.getAudioSessionId() : 0;
	}

	/*********************************************** Broadcast methods **********************************************/

	private void sendBufferingUpdateBroadcast() {
		Intent bufferingBroadcast = new Intent("RECEIVER_ACTIVITY_GENERAL");
		// Type 5 carries the buffering percentage in BC_DATA.
		bufferingBroadcast.putExtra("BC_TYPE", 5);
		bufferingBroadcast.putExtra("BC_DATA", bufferingPercentage);

		sendBroadcast(bufferingBroadcast);
	}

	private void sendLocalSongBroadcast() {
		Intent bufferingBroadcast = new Intent("RECEIVER_ACTIVITY_GENERAL");
		// Same type 5 message as buffering updates, but fixed at 100.
		bufferingBroadcast.putExtra("BC_TYPE", 5);
		bufferingBroadcast.putExtra("BC_DATA", 100);

		sendBroadcast(bufferingBroadcast);
	}

	private void sendUpdateBroadcast() {
		Intent bc = new Intent("RECEIVER_ACTIVITY_GENERAL");
		// Type 4 with no data, sent after pause, resume, stop, start, end of media and errors.
		bc.putExtra("BC_TYPE", 4);
		sendBroadcast(bc);
	}

	protected void sendStartOverBroadcast() {
		Intent bc = new Intent("RECEIVER_ACTIVITY_GENERAL");
		// Type 7, sent when playback starts and after player errors.
		bc.putExtra("BC_TYPE", 7);
		sendBroadcast(bc);
	}

	protected void sendPlaylistEndBroadcast() {
		Intent bc = new Intent("RECEIVER_ACTIVITY_GENERAL");
		// Type 8, not sent from within this class.
		bc.putExtra("BC_TYPE", 8);
		sendBroadcast(bc);
	}

	private void notifyFreePlanActivity() {
		Intent freePlanBroadcast = new Intent("RECEIVER_ACTIVITY_GENERAL");
		// Type 26, sent at every end of media.
		freePlanBroadcast.putExtra("BC_TYPE", 26);
		sendBroadcast(freePlanBroadcast);
	}

	public boolean isPauseByUser() {
		return pauseByUser;
	}

	public boolean isPrepared() {
		return prepared;
	}

	public void setPauseByUser(boolean pauseByUser) {
		this.pauseByUser = pauseByUser;
	}

	/*********************************************** Smart cache ****************************************************/

	public void setPlaybackList2CacheManager(PlaybackList playbackList) {
		// Without a player the list is dropped, so this only takes effect after a bind.
		if (mediaPlayer != null) {
			mediaPlayer.setPlaybackList(playbackList);
		}
	}

	@Override
	public void updateUI(int position, String networkType, String streamingUrl) {
	}

	@Override
	public void updateUI(String cacheFileUrl, String streamingUrl, String songId) {
	}

	@Override
	public void onPositionUpdated(final int position) {
		// Stops recomputing once buffering reaches 100; progress 0.734 becomes 73.
		if (mediaPlayer != null && bufferingPercentage < 100) {
			double progress = mediaPlayer.getStreamingProgress(mediaPlayer.getCurrentitemId());
			bufferingPercentage = (int) (progress * 100);

			DebugLog.debugWithTag("SmartCache", "smart cache", "onPositionUpdated bufferingPercentage: "
					+ bufferingPercentage);

			if (musicServiceListener != null) {
				musicServiceListener.onBufferUpdateProgress(bufferingPercentage);
			}

			sendBufferingUpdateBroadcast();
		}
	}

	@Override
	public void onCacheProgressUpdated() {
		// Unlike onPositionUpdated, this recomputes and reports even after buffering reaches 100.
		if (mediaPlayer != null) {
			double progress = mediaPlayer.getStreamingProgress(mediaPlayer.getCurrentitemId());
			bufferingPercentage = (int) (progress * 100);

			if (musicServiceListener != null) {
				musicServiceListener.onBufferUpdateProgress(bufferingPercentage);
			}

			sendBufferingUpdateBroadcast();
		}
	}

	@Override
	public void onEndOfMedia() {
		// The listener and broadcasts are notified before the subclass's onCompletion runs.
		if (musicServiceListener != null) {
			musicServiceListener.onCompletedMusic();
		}

		sendUpdateBroadcast();
		notifyFreePlanActivity();
		onCompletion();
	}

	@Override
	public void onPausedPlayback() {
	}

	@Override
	public void onStartedPlayback() {
		// onPreparedMusic fires before prepared is set and onPlayingMusic after it; buffering
		// restarts at 0 and position and duration are snapshotted in between.
		if (musicServiceListener != null) {
			musicServiceListener.onPreparedMusic();
		}

		bufferingPercentage = 0;
		if (mediaPlayer != null) {
			musicPosition = mediaPlayer.getCurrentPosition();
			musicDuration = mediaPlayer.getDuration();
		}

		prepared = true;

		if (musicServiceListener != null) {
			musicServiceListener.onPlayingMusic();
		}

		sendUpdateBroadcast();
		sendStartOverBroadcast();
	}

	@Override
	public void onStoppedPlayback() {
	}

	@Override
	public void onResourceError(String musicFileUrl) {
	}

	@Override
	public void onPlayerError() {
		// Sends the update and start-over broadcasts, then defers to the subclass's onError;
		// prepared is left unchanged.
		sendUpdateBroadcast();
		sendStartOverBroadcast();
		onError();
	}
}
