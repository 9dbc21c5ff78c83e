/*
 * Plays tracks through an Android MediaPlayer whose URLs point at stream proxies, and keeps
 * playback in step with system audio focus. The constructor builds the player and starts a remote
 * and a local proxy that share the data and storage managers. A URL goes through setPlayerUrl and
 * is prepared asynchronously; onPrepared then starts playback and a one-second position poll that
 * runs while the player is playing. Player errors, proxy exceptions and focus changes reset or
 * pause the player and are reported to the single PlayerEventListener on the handler's thread.
 * Subclasses supply the encryption, decryption, URL and host details.
 */
package com.fennofen.amped3.audio.smartcache;

import android.content.Context;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.fennofen.amped3.audio.PlaybackList;
import com.fennofen.amped3.audio.StreamHelper;
import com.fennofen.amped3.audio.service.GDMusicService;
import com.fennofen.amped3.audio.smartcache.base.SCBaseManager;
import com.fennofen.amped3.audio.smartcache.managers.SCDataManager;
import com.fennofen.amped3.audio.smartcache.managers.SCStorageManager;
import com.fennofen.amped3.audio.smartcache.proxy.SCLocalStreamProxy;
import com.fennofen.amped3.audio.smartcache.proxy.SCRemoteStreamProxy;
import com.fennofen.amped3.audio.smartcache.proxy.SCRemoteStreamProxy.OnProxyExceptionListener;
import com.fennofen.amped3.audio.smartcache.proxy.SCStreamProgress;
import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.logging.DebugToast;
import com.fennofen.amped3.model.content.Song;
import com.fennofen.amped3.session.DeviceInfo2;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.HttpResponse;

/**
 * Plays audio through a MediaPlayer fed by local and remote caching stream
 * proxies, and handles audio focus.
 */
public abstract class SmartCacheManager extends SCBaseManager implements
		OnAudioFocusChangeListener, OnBufferingUpdateListener,
		OnCompletionListener, OnErrorListener, OnInfoListener,
		OnPreparedListener, OnSeekCompleteListener, OnProxyExceptionListener {

	/**
	 * Interface for callback when states and position has changed
	 */
	public interface PlayerEventListener {
		public void onCacheProgressUpdated();

		public void onPositionUpdated(int currentPosition);

		public void onStartedPlayback();

		public void onEndOfMedia();

		public void onStoppedPlayback();

		public void onPausedPlayback();

		public void onResourceError(String contentId);

		public void onPlayerError();

		public void updateUI(String currentMBI, String previousMBI,
				String nextMBI);

		public void updateUI(int index, String previousMBI, String nextMBI);
	}

	/**
	 * Taken from the runtime class, so logs from a subclass carry the subclass name.
	 */
	private final String TAG = getClass().getSimpleName();

	private static final String LOG_TAG = "TunewaveProxyPlayer";

	// Smart Cache Modules
	protected SCStorageManager storageManager;
	protected SCDataManager dataManager;

	// Proxy Objects
	public SCRemoteStreamProxy remoteProxy;
	public SCLocalStreamProxy localProxy;

	// Player configuration for handling audio focus
	private AudioManager audioManager;
	private boolean isAudioFocus = false;
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this manager, so every
	 * posted listener callback and UpdateTask runs on that thread.
	 */
	public Handler handler = new Handler();

	// Player Controls
	public MediaPlayer mediaPlayer;

	// Player Status
	private boolean isPaused = false;
	/**
	 * Set only by onPrepared and cleared whenever the player is reset or replaced; start() checks
	 * it so MediaPlayer.start is never called before preparation finishes.
	 */
	private boolean isPrepared = false;
	/**
	 * True only when a transient focus loss paused a playing track; it lets a later focus gain
	 * resume that track even though isPaused is also set.
	 */
	private boolean isFocusPaused = false;

	PlayerEventListener listener;
	private PlaybackList playbackList;

	// Streaming Configurations
	private int cacheCount = 1;

	// Running Streams
	public Hashtable<String, SCStreamProgress> progressMap;

	/**
	 * Constructor.
	 * 
	 * @param context
	 * @param storageManager
	 *            manager of the cached files
	 * @param dataManager
	 *            manager of the cached item records
	 */
	public SmartCacheManager(Context context, SCStorageManager storageManager,
			SCDataManager dataManager) {
		super(context);
		// Init attributes
		this.dataManager = dataManager;
		this.storageManager = storageManager;
		// The managers are stored before the proxies are built because both proxies are handed
		// them in their constructors.
		progressMap = new Hashtable<String, SCStreamProgress>();
		initMediaPlayer();
		audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);

		// Init Proxy
		remoteProxy = new SCRemoteStreamProxy(mContext, this, dataManager,
				storageManager, this);
		// Each proxy is initialised and then started; until start runs, proxy URLs handed to the
		// player cannot be served.
		remoteProxy.init();
		remoteProxy.start();

		localProxy = new SCLocalStreamProxy(mContext, this, storageManager,
				dataManager);
		localProxy.init();
		localProxy.start();
	}

	/**
	 * Source type of the current track.
	 */
	private PlayerType currentPlayerType;

	public enum PlayerType {
		REMOTE, CACHED, DOWNLOADED;
	}

	public PlayerType getPlayerType() {
		return currentPlayerType;
	}

	/**
	 * Replaces the mediaPlayer field without releasing the old one, so callers holding a live
	 * player must release it first, as reset does.
	 */
	public void initMediaPlayer() {
		mediaPlayer = new MediaPlayer();

		// Configure Media Player
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnSeekCompleteListener(this);
		mediaPlayer.setOnInfoListener(this);
		mediaPlayer.setScreenOnWhilePlaying(true);
	}

	public void setPlayerListener(PlayerEventListener listener) {
		this.listener = listener;
	}

	public PlayerEventListener getEventListener() {
		return this.listener;
	}

	public void progressUpdate() {
		if (listener != null)
			listener.onCacheProgressUpdated();
	}

	public void shutdown() {
		// reset builds a fresh player, which the next lines release again; the proxies are shut
		// down after it so their sockets are already closed.
		reset();
		if (mediaPlayer != null)
			mediaPlayer.release();

		mediaPlayer = null;
		remoteProxy.shutdown();
		localProxy.shutdown();

		progressMap.clear();
	}

	/**
	 * Namely to request and abandon audio focus
	 */
	public boolean requestFocus() {
		// Returns true only when the system grants long-term focus on the music stream; focus
		// changes then arrive in onAudioFocusChange.
		return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager
				.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
						AudioManager.AUDIOFOCUS_GAIN);
	}

	public boolean abandonFocus() {
		return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager
				.abandonAudioFocus(this);
	}

	@Override
	public void onAudioFocusChange(int focusChange) {
		// Example: a transient loss while playing pauses and sets isPaused and isFocusPaused, so
		// the next gain resumes; if the user had paused first, isPlaying is false, isFocusPaused
		// stays false, and the gain leaves the track paused.
		switch (focusChange) {
		case AudioManager.AUDIOFOCUS_GAIN:
			// Full audio focus, resume playback
			if (mediaPlayer == null) {
				// A player created here has no data source; playback needs a new setPlayerUrl
				// before any sound plays.
				initMediaPlayer();
			} else if (!isPaused || isFocusPaused) {
				mediaPlayer.start();
			}

			// Set Volumes to full
			mediaPlayer.setVolume(1f, 1f);

			handler.post(new UpdateTask(this));
			isPaused = false;
			isFocusPaused = false;

			break;

		case AudioManager.AUDIOFOCUS_LOSS:
			// Lost audio focus, presume forever loss
			if (mediaPlayer != null) {
				// Stops the MediaPlayer directly rather than through stop(), so the player is kept
				// and not released.
				if (mediaPlayer.isPlaying())
					mediaPlayer.stop();
				if (listener != null)
					listener.onStoppedPlayback();
			}
			break;

		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
			// Temporary focus loss - pause but don't release resources
			if (mediaPlayer != null) {

				if (mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
					isFocusPaused = true;
				}
				if (listener != null)
					listener.onPausedPlayback();
				isPaused = true;
			}
			break;

		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
			// Reduce volume/duck
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying())
					mediaPlayer.setVolume(0.1f, 0.1f);
				else
					isPaused = true;
			}
			break;
		}
	}

	public boolean isPlaying() {
		return (mediaPlayer != null) ? mediaPlayer.isPlaying() : false;
	}

	public boolean isPaused() {
		return isPaused;
	}

	public int getCurrentPosition() {
		return (mediaPlayer != null) ? mediaPlayer.getCurrentPosition() : 0;
	}

	/**
	 * Only the isPrepared check guards the player call; if preparation is still running, clearing
	 * isPaused is enough because onPrepared starts playback itself.
	 */
	public synchronized void start() {
		if (!isPlaying()) {
			isPaused = false;
			handler.post(new UpdateTask(this));
			if (mediaPlayer != null && isPrepared) {
				mediaPlayer.start();
			}
		}
	}

	/**
	 * Does nothing unless the player is playing; otherwise it releases and drops the player, so
	 * the next setPlayerUrl or focus gain builds a new one.
	 */
	public synchronized void stop() {
		if (isPlaying() && mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
			isPrepared = false;
		}
	}

	public synchronized void pause() {
		if (isPlaying()) {
			isPaused = true;
			if (mediaPlayer != null)
				mediaPlayer.pause();
		}
	}

	public synchronized void reset() {
		// The proxy sockets are closed before the player is released so neither proxy keeps
		// feeding a stream to a player that is gone.
		localProxy.closeCurrentSocket();
		remoteProxy.closeCurrentSocket();

		Log.d(LOG_TAG, "...Reseting...");

		if (mediaPlayer != null)
			mediaPlayer.release();

		initMediaPlayer();
		Log.d(LOG_TAG, "... MediaPlayer Reset...");
		isPaused = false;
		isPrepared = false;
	}

	public void setPlayerUrl(String url) {
		if (mediaPlayer == null)
			initMediaPlayer();

		// reset puts the player back in the Idle state, which setDataSource requires even when the
		// player was just built.
		mediaPlayer.reset();
		isPrepared = false;
		try {
			mediaPlayer.setDataSource(url); // ... PROXY call
			// Returns at once; playback begins in onPrepared, and any failure to load is reported
			// through onError.
			mediaPlayer.prepareAsync();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			// Each exception is reported the same way, by posting onPlayerError to the handler
			// thread.
			notifyPlayerError();
		} catch (SecurityException e) {
			e.printStackTrace();
			notifyPlayerError();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			notifyPlayerError();
		} catch (IOException e) {
			e.printStackTrace();
			notifyPlayerError();
		}
	}

	private void notifyPlayerError() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onPlayerError();
			}
		});
	}

	public void seekTo(int position) {
		// Positions outside 0 up to, but not including, the duration are ignored; with a 180000 ms
		// track, seekTo(180000) and seekTo(-1) do nothing.
		if (mediaPlayer != null && position >= 0
				&& position < mediaPlayer.getDuration()) {
			mediaPlayer.seekTo(position);
		}
	}

	// Back-end Callbacks

	@Override
	public void onPrepared(MediaPlayer player) {
		// Playback starts here automatically, so every successful setPlayerUrl plays without a
		// separate start call.
		isPrepared = true;

		player.start();
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onStartedPlayback();
			}
		});

		handler.post(new UpdateTask(this));
		this.isPaused = false;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer player, int percent) {
		if (this.isPaused) {
		}
	}

	@Override
	public void onCompletion(MediaPlayer player) {
		// Focus is given up at the end of each track, so the next track must request focus again.
		abandonFocus();
		if (listener != null) {
			listener.onEndOfMedia();
		}
	}

	/**
	 * Handle MediaPlayer Errors with respect to HTTP URL streaming
	 */
	@Override
	public boolean onError(MediaPlayer player, int what, int extra) {
		// Every player error marks the login session as invalid, whatever its code.
		GDMusicService.setValidLoginSession(false);
		Log.e("SmartCache", "MediaPlayer Error: " + what);
		Log.e("SmartCache", "MediaPlayer Error Extra: " + extra);
		// 100 is MediaPlayer.MEDIA_ERROR_SERVER_DIED, after which the player is released and
		// nulled; 1 is MEDIA_ERROR_UNKNOWN, after which the same player is only reset to Idle.
		if (what == 100) {
			DebugLog.error(TAG, "onError - MEDIA_ERROR_SERVER_DIED");
			if (mediaPlayer != null) {
				mediaPlayer.reset();
				mediaPlayer.release();
				mediaPlayer = null;
			}
		} else if (what == 1) {
			DebugLog.error(TAG, "onError - MEDIA_ERROR_UNKNOWN");
			if (mediaPlayer != null) {
				mediaPlayer.reset();
			}
		}

		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onPlayerError();
			}
		});
		// Returning false tells MediaPlayer the error was not handled, so it may go on to call
		// onCompletion.
		return false;
	}

	@Override
	public void onSocketException() {
		// Proxy exceptions are handled on the handler thread, where reset closes both proxy
		// sockets and replaces the player before the listener hears of the stop.
		handler.post(new Runnable() {
			@Override
			public void run() {
				reset();
				if (listener != null)
					listener.onStoppedPlayback();
			}
		});
	}

	@Override
	public void onResourceError(final String errorCode) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The error code is passed to the listener unchanged, after the player has been
				// reset.
				reset();
				if (listener != null)
					listener.onResourceError(errorCode);
			}
		});
	}

	@Override
	public void onSeekComplete(MediaPlayer player) {
	}

	@Override
	public boolean onInfo(MediaPlayer player, int what, int extra) {
		DebugLog.info(TAG, "MEDIA_INFO: MEDIA_INFO null");
		switch (what) {
		case MediaPlayer.MEDIA_INFO_UNKNOWN:
			DebugLog.info(TAG, "MEDIA_INFO: MEDIA_INFO_UNKNOWN");
			break;
		case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
			DebugLog.info(TAG, "MEDIA_INFO: MEDIA_INFO_VIDEO_TRACK_LAGGING");
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			DebugLog.info(TAG, "MEDIA_INFO: MEDIA_INFO_BUFFERING_START");
			break;

		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			DebugLog.info(TAG, "MEDIA_INFO: MEDIA_INFO_BUFFERING_END");
			break;

		case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
			DebugLog.info(TAG, "MEDIA_INFO: MEDIA_INFO_BAD_INTERLEAVING");
			break;
		case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
			DebugLog.info(TAG, "MEDIA_INFO: MEDIA_INFO_NOT_SEEKABLE");
			break;
		case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
			DebugLog.info(TAG, "MEDIA_INFO: MEDIA_INFO_METADATA_UPDATE");
			break;
		}
		// Every info code is only logged; returning false marks it as not handled.
		return false;
	}

	/**
	 * Non-blocking, Asynchronous UpdateTask thread to update fullscreen player
	 * position. Updates can be paused and tasks cancelled with the handler.
	 */
	public class UpdateTask implements Runnable {
		final SmartCacheManager manager;

		public UpdateTask(SmartCacheManager manager) {
			super();
			this.manager = manager;
		}

		@Override
		public void run() {
			// The poll stops on its own once the player is paused, stopped or gone, and each
			// start, onPrepared or focus gain posts it again.
			if (manager.listener != null && manager.mediaPlayer != null
					&& manager.mediaPlayer.isPlaying()) {
				manager.listener.onPositionUpdated(manager.mediaPlayer
						.getCurrentPosition());
				// Each run schedules a new task one second later instead of looping, so the
				// handler thread is never blocked.
				manager.handler.postDelayed(new UpdateTask(manager), 1000L);
			}
		}

	}

	public void play(String contentID) {
		if (!TextUtils.isEmpty(contentID)) {
			// The stream URL is built from the device IMEI and the content id; an empty or null id
			// is ignored and nothing is played.
			setPlayerUrl(new StreamHelper().getStreamURL(DeviceInfo2
					.getInstance().getImei(), contentID));
		}
	}

	public void play(String udig, String url) {
		// Both arguments must be non-empty, but only the URL reaches the player.
		if (!TextUtils.isEmpty(udig) && !TextUtils.isEmpty(url)) {
			setPlayerUrl(url);
		}
	}

	public int getCurrentIndex() {
		return playbackList != null ? playbackList.getIndex() : 0;
	}

	public int getTotalCount() {
		return playbackList != null ? playbackList.size() : 0;
	}

	public String getItemId(int index) {
		return playbackList != null ? playbackList.getItemIdByIndex(index) : "";
	}

	public String getCurrentitemId() {
		return playbackList != null ? playbackList.getItemId() : "";
	}

	public String getNextItemId() {
		// Without a playback list this is getItemId(1), which returns "" like the other getters.
		return getItemId(getCurrentIndex() + 1);
	}

	public int getIndexByItemId(String contentID) {
		// Unlike the other list getters, this one needs playbackList to be set before it is
		// called.
		List<Song> playback = playbackList.getList();
		if (playback != null) {
			// A linear search that skips null songs and matches ids through the playback list; it
			// returns the first matching index, or -1 when none matches.
			for (int i = 0; i < playback.size(); i++) {
				if (playback.get(i) != null
						&& TextUtils.equals(contentID,
								playbackList.getItemIdByIndex(i)))
					return i;
			}
		}
		return -1;
	}

	public int getDuration() {
		return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
	}

	/**
	 * Getter method to get the streaming progress of a track by its content id
	 * 
	 * @param contentId
	 * @return the streaming progress, or 0 for an empty id
	 */
	public double getStreamingProgress(String contentId) {
		if (TextUtils.isEmpty(contentId))
			return 0;
		// Progress comes from the remote proxy, which streams the tracks.
		return remoteProxy.getStreamingProgress(contentId);
	}

	/**
	 * Setter method to set the number of tracks to be cached ahead
	 * 
	 * @param count
	 */
	public void setCacheCount(int count) {
		// Only stored here; the value is not range-checked, and it starts at 1.
		this.cacheCount = count;
	}

	/**
	 * Getter method to get the number of tracks to be cached ahead
	 */
	public int getCacheCount() {
		return this.cacheCount;
	}

	public void clearAllCache() {
		// Playback and both proxy sockets are shut down first so no open stream still uses the
		// cached files while they are deleted.
		reset();
		new ClearAllCacheTask(this).execute();
	}

	public void clearCacheItem(String id) {
		new ClearCacheTask(this).execute(id);
	}

	class ClearCacheTask extends AsyncTask<String, Void, Void> {

		final SmartCacheManager manager;

		ClearCacheTask(SmartCacheManager manager) {
			super();
			this.manager = manager;
		}

		@Override
		protected Void doInBackground(String... params) {
			// Each id has its database record deleted and then its stored files; a failed record
			// delete is printed and does not stop the file cleanup.
			for (int i = 0; i < params.length; i++) {
				try {
					manager.dataManager.deleteCachedItem(params[i]);
				} catch (SQLException e) {
					e.printStackTrace();
				}
				manager.storageManager.clearCache(params[i]);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// onPostExecute runs on the main thread, where the toast can be shown.
			DebugToast.showToast(manager.mContext.getApplicationContext(),
					"Cache Cleared", Toast.LENGTH_SHORT);
		}
	}

	class ClearAllCacheTask extends AsyncTask<Void, Void, Void> {

		final SmartCacheManager manager;

		ClearAllCacheTask(SmartCacheManager manager) {
			super();
			this.manager = manager;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// As with a single item, a database failure is printed and the stored files are
				// still cleared.
				manager.dataManager.deleteAllCachedItem();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			manager.storageManager.clearAllCache();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			DebugToast.showToast(manager.mContext.getApplicationContext(),
					"All Cache Cleared", Toast.LENGTH_SHORT);
		}
	}

	public int getAudioSessionId() {
		// Returns 0 when there is no player, for example after stop or shutdown.
		return mediaPlayer != null ? mediaPlayer.getAudioSessionId() : 0;
	}

	/**
	 * Abstract methods implemented by subclasses for proxy and decryptor
	 */
	public abstract SmartCacheEncryption getEncryption();

	public abstract SmartCacheDecryption getDecryption(String ucid);

	public abstract boolean isItemDownloaded(String contentID);

	public abstract String getUDID();

	public abstract String getUrlForItem(String contentID);

	public abstract String getErrorCodeFromResponse(HttpResponse response);

	public abstract String getAPIHostName();

	public void setPlaybackList(PlaybackList playbackList) {
		// Replaces the list that every index and item-id getter above reads.
		this.playbackList = playbackList;
	}
}
