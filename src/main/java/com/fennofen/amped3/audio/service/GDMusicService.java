/*
 * Runs music playback as an Android service on top of MusicService. It walks a PlaybackList
 * according to the current play mode and picks a source for each song: local file, purchased file
 * or link, downloaded file, preview URL, full stream, or server-fed radio. It reacts to audio
 * focus changes, media buttons, notification buttons and internal broadcasts, and keeps a
 * foreground notification and lock-screen controls in step. Shared state is the list, playMode,
 * and the static login-session flag that several calls check before playing. onCreate must run
 * first, because it sets audioManager and creates the remote control client that later calls use.
 */
package com.fennofen.amped3.audio.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.RemoteControlClient;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.fennofen.amped3.R;
import com.fennofen.amped3.ads.AdSettings;
import com.fennofen.amped3.analytics.BmatEventSender;
import com.fennofen.amped3.analytics.BmatEventType;
import com.fennofen.amped3.analytics2.GaTracker;
import com.fennofen.amped3.audio.MediaButtonIntentReceiver;
import com.fennofen.amped3.audio.PlaybackList;
import com.fennofen.amped3.audio.intf.MediaButtonIntf;
import com.fennofen.amped3.audio.intf.PlayModeConst;
import com.fennofen.amped3.data.DbManager;
import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.logging.DebugToast;
import com.fennofen.amped3.model.content.Song;
import com.fennofen.amped3.model.converter.ContentMapper;
import com.fennofen.amped3.network.MyErrorListener;
import com.fennofen.amped3.network.MyResponseListener;
import com.fennofen.amped3.network.model.json.GDMember;
import com.fennofen.amped3.network.model.json.RadioItem;
import com.fennofen.amped3.network.model.json.RestfulAPIException;
import com.fennofen.amped3.network.model.json.billing.PurchasedDownload;
import com.fennofen.amped3.network.ws.content.GetPurchasedDownload;
import com.fennofen.amped3.network.ws.membership.GetMemberProfileWS;
import com.fennofen.amped3.network.ws.radio.GetGenreRadioWS;
import com.fennofen.amped3.network.ws.radio.GetPersonalRadioWS;
import com.fennofen.amped3.radio.RadioSongStore;
import com.fennofen.amped3.report.MixpanelTracker;
import com.fennofen.amped3.report.playback.PlaybackLogger;
import com.fennofen.amped3.session.DeviceInfo2;
import com.fennofen.amped3.session.MemberHelper;
import com.fennofen.amped3.storage.FileManager;
import com.fennofen.amped3.ui.activity.MainActivity;
import com.fennofen.amped3.util.Counter;
import com.fennofen.amped3.util.DateUtil;
import com.fennofen.amped3.util.TaskRunner;
import com.fennofen.amped3.image.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Focus changes arrive through onAudioFocusChange. The MODE_ and media-button key constants used
 * unqualified below are reached through the implemented interfaces or the superclass.
 */
public class GDMusicService extends  MusicService  
							implements  AudioManager.OnAudioFocusChangeListener,
							            MediaButtonIntf, PlayModeConst {
	
	/**
	 * These action strings are matched in onStartCommand. The notification buttons send
	 * ACTION_PLAY, ACTION_NEXT and ACTION_PREV back to this service. ACTION_PAUSE is handled as
	 * the same play/pause toggle as ACTION_PLAY.
	 */
	public final static String ACTION_PLAY = "com.fennofen.amped3.ACTION_PLAY"; 
	public final static String ACTION_PAUSE = "com.fennofen.amped3.ACTION_PAUSE";
	public final static String ACTION_NEXT = "com.fennofen.amped3.ACTION_NEXT";
	public final static String ACTION_PREV = "com.fennofen.amped3.ACTION_PREV";
	
	final String TAG = getClass().getSimpleName();
	/**
	 * Selects the branch taken in playNext, playPrev, onCompletion and the notification layout.
	 * Every check compares it against the MODE_ constants.
	 */
	private int playMode = 0;
	/**
	 * Passed to PlaybackLogger in log4Playback. playSong sets it true first, then clears it in the
	 * local-media and downloaded-file branches just before they play.
	 */
	private boolean playByStream = false;
	/**
	 * Timestamp in "yyyy-MM-dd HH:mm:ss Z" form. It is restamped by each playSong and by each
	 * repeat-one restart, and reported with the play time in log4Playback.
	 */
	private String startTime ="";
	/**
	 * Lets onCompletion skip exactly one completion when offline or in genre radio. This class
	 * only ever sets it to true.
	 */
	private boolean firstCompletion= false; 	
	/**
	 * Set from outside through setFirstRadio. When true, playRadioSurpiseMe plays the list's
	 * current song instead of fetching one, then clears the flag.
	 */
	private boolean firstRadio = false;
	
	 /**
     * True if music was playing when audio focus was lost, so it can be resumed
     * when the focus is gained again.
     */
	private boolean isPlayingSongBeforeAudioFocusLoss;
	/**
	 * Read by the gain branches of onAudioFocusChange to decide whether to resume.
	 */
	public boolean isPlayingSongBeforeAudioFocusLoss() {
		return isPlayingSongBeforeAudioFocusLoss;
	}

	public void setPlayingSongBeforeAudioFocusLoss(
			boolean isPlayingSongBeforeAudioFocusLoss) {
		this.isPlayingSongBeforeAudioFocusLoss = isPlayingSongBeforeAudioFocusLoss;
	}

	// need to register Music Service as an audio focus listener
	private AudioManager audioManager;
	/**
	 * Register when Play this App
	 *  
	 */
	public void registerAudioFocus() {

		// Asks for lasting focus on the music stream. It depends on audioManager, which onCreate
		// assigns. Called from playSong, playOrPause and the focus-gain branch.
		Log.i("", "AudioFocus  registerAudioFocus()");
		audioManager.requestAudioFocus(this,
				AudioManager.STREAM_MUSIC,
				AudioManager.AUDIOFOCUS_GAIN);

	}

	/**
	 * Unregister when exit. This app
	 */
	public void unregisterAudioFocus() {
		Log.i("", "AudioFocus  unRegisterAudioFocus()");
		// Called on permanent focus loss and from onDestroy.
		audioManager.abandonAudioFocus(this);

	}

	@Override
	public void onAudioFocusChange(int focusChange) {

		Log.i("", "AudioFocus onAudioFocusChange() : " + focusChange);
		// Every gain case resumes only when the saved flag says music was playing at the loss.
		// Every loss case saves that flag and pauses. Only the permanent-loss case also gives up
		// focus.
		switch (focusChange) {
		case AudioManager.AUDIOFOCUS_GAIN:
			// resume playback if music was playing before the focus loss
			Log.i(TAG, "AudioFocus AUDIOFOCUS_GAIN");

			// Focus is requested again here, so the service holds a lasting request after any
			// gain.
			registerAudioFocus();

			if (isPlayingSongBeforeAudioFocusLoss()) {
				resumeMusic();
			}

			break;
		case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
			Log.i(TAG, "AudioFocus AUDIOFOCUS_GAIN_TRANSIENT");
			if (isPlayingSongBeforeAudioFocusLoss()) {
				resumeMusic();
			}

			break;
		case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
			Log.i(TAG, "AudioFocus AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK");

			if (isPlayingSongBeforeAudioFocusLoss()) {
				resumeMusic();
			}
			break;
		case AudioManager.AUDIOFOCUS_LOSS:
			Log.i(TAG, "AudioFocus AUDIOFOCUS_LOSS");

			// The flag is recorded before pausing, because once paused isPlaying is false. A later
			// gain then resumes only music the focus loss stopped, not music the user had paused.
			if (isPlaying()) {
				setPlayingSongBeforeAudioFocusLoss(true);
				
				DebugLog.debug("player",
						"AudioManager.AUDIOFOCUS_LOSS");
				pauseMusic();
			} else {
				setPlayingSongBeforeAudioFocusLoss(false);
			}

			// After a permanent loss the service no longer holds focus until registerAudioFocus
			// runs again, for example from playSong or playOrPause.
			unregisterAudioFocus();

			break;
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
			Log.i(TAG, "AudioFocus AUDIOFOCUS_LOSS_TRANSIENT");
			if (isPlaying()) {
				setPlayingSongBeforeAudioFocusLoss(true);
				
				DebugLog.debug("player",
						"AudioManager.AUDIOFOCUS_LOSS_TRANSIENT");
				pauseMusic();
			} else {
				setPlayingSongBeforeAudioFocusLoss(false);
			}

			break;
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
			Log.i(TAG,
					"AudioFocus AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");

			// The duck-allowed loss is handled like a full transient loss: playback pauses instead
			// of lowering volume.
			if (isPlaying()) {
				setPlayingSongBeforeAudioFocusLoss(true);
				
				DebugLog.debug("player",
						"AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
				pauseMusic();
			} else {
				setPlayingSongBeforeAudioFocusLoss(false);
			}

			break;
		case AudioManager.AUDIOFOCUS_REQUEST_FAILED:
			Log.i(TAG, "AUDIOFOCUS_REQUEST_FAILED");
			break;
			
		}
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Both system services are fetched before the media-button setup. myRemoteControlClient,
		// created there, is used by setLockScreenControl, playOrPause and onDestroy.
		audioManager = ((AudioManager) this.getSystemService(Context.AUDIO_SERVICE));
		mNotificationManager = ((NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE));
		createMediaButtonReceiver();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Any new bind resets the shared session flag to valid before the superclass binds.
		setValidLoginSession(true);
		return super.onBind(intent);
	}
	
	
	/**
	 * Current queue and position. It stays null until setPlaybackList or a radio response fills
	 * it, and most entry points return early while it is null.
	 */
	PlaybackList playbackList;

	@Override
	public void onError() {
	    // The cached copy of the failing song is dropped so a later attempt fetches it again.
	    // Playback is paused only when the session has been marked invalid.
	    Song cur = getPlayingSong();
	    if (cur != null) {
            DebugLog.debugWithTag(TAG, "player", "Clear cached song due to ERROR: " + cur.getId() + " - " + cur.getName());
	        mediaPlayer.clearCacheItem(cur.getId());
	    }
	    
		if(!isValidLoginSession() )
		{
			DebugLog.debug("player","player onError");
			pauseMusic();
			
		}
	}
	
	@Override
	public void onStoppedPlayback() {
	    super.onStoppedPlayback();
        // Logs the play time of the stopped song and sends the song-changed broadcasts.
        onSongChanged();
	}
	
	public void play() {

		// Plays the song at the list's current index. Online, an empty token sends the
		// concurrent-error broadcast and nothing plays. Offline skips the token check entirely.
		if (playbackList == null
				) {
			DebugLog.debugWithTag(TAG, "player", "play - Playback list is empty/Null");
			return;
		}
		
		// Before play, must have offline mode or access token
		if (!MemberHelper.isOfflineMode()) {				
			if (TextUtils.isEmpty(MemberHelper.getToken())) {
				notifyConcurrentError();
				return;
			}			
			setValidLoginSession(true);
		}
		
        // Cleared before playing because onStartedPlayback pauses again whenever the user-pause
        // flag is set outside radio modes.
        setPauseByUser(false);
        
  
		Song song = playbackList.getSong();
		playSong(song);
	}

	public void setPlayMode(int playMode) {
		this.playMode = playMode;
	}

	public int getPlayMode() {
		return playMode;
	}
	
	/**
	 * Advances according to playMode after the same list and token checks as play. In offline mode
	 * the session flag is still reset to valid.
	 */
	public void playNext() {
		
		DebugLog.debugWithTag(TAG, "radio", "playNext: " + playMode);
		if (playbackList == null) {
			DebugLog.debugWithTag(TAG, "player", "playNext - Playback list is empty/Null");
			return;
		}		
		
		// Before play, must have tol offline mode or access token
		if (!MemberHelper.isOfflineMode()) {				
			if (TextUtils.isEmpty(MemberHelper.getToken())) {
				notifyConcurrentError();
				return;
			}			
			setValidLoginSession(true);
		} else {
		    // In offline mode, reset session flag here
            setValidLoginSession(true);
		}
		
		// Must run before the list moves on: log4Playback reads getPlayingSong and
		// getCurrentPosition, so this logs the outgoing song and its position.
		onSongChanged();
		
		DebugLog.debug("player","playNext");
		pauseMusic();
		
		
		
		Song song = null;
		// MODE_NONE stops at the last song and sends the playlist-end and audio-ad broadcasts.
		// MODE_LOOP has no end check and always asks the list for the next song. MODE_SHUFFLE
		// stops when the list's isLastShuffle flag is set. Repeat-one and the radio modes leave
		// song null.
		if (playMode == MODE_NONE) {
			if (playbackList.isLastSong()) {
				stopMusic();
				sendPlaylistEndBroadcast();
				notifyAudoAdService();
				return;
			}
			song = playbackList.getNextSong();
			playSong(song);
		} else if (playMode == MODE_LOOP) {
			song = playbackList.getNextSong();
			playSong(song);
		} else if (playMode == MODE_SHUFFLE) {
			if (playbackList.isLastShuffle) {				
				stopMusic();
				sendPlaylistEndBroadcast();
				notifyAudoAdService();
				return;
			}   
			song = playbackList.getNextShuffleSong();
			playSong(song);
		} else if (playMode == MODE_SHUFFLE_LOOP ){			
			song = playbackList.getNextShuffleNLoopSong();
			playSong(song);			
		} else if (playMode == MODE_REPEAT_ONE) {

			// Repeat-one rewinds and resumes the same song, with a fresh start time.
			// onStartedPlayback is called directly here, presumably because no new song is loaded
			// to trigger it.
			setSeekTo(0);
			resumeMusic();
			startTime = DateUtil.formatNowWithPattern("yyyy-MM-dd HH:mm:ss Z");
			onStartedPlayback();
		} else if (playMode == MODE_RADIO_GENRE) {
			// The finished radio song goes into RadioSongStore before playRadioSong requests the
			// next one. That request reuses radioGenre and the current song's next key.
			RadioSongStore.getInstance().pushSong(getPlayingSong());
			DebugLog.debug("player","playNext playMode == MODE_RADIO_GENRE");
			pauseMusic();
			playRadioSong();
		}else if (playMode == MODE_RADIO_SURPISE_ME) {
			RadioSongStore.getInstance().pushSong(getPlayingSong());
			DebugLog.debug("player","playNext playMode == MODE_RADIO_SURPISE_ME");
			pauseMusic();
			playRadioSurpiseMe();
		}
		
		// Every path that reaches here, radio and repeat-one included, notifies the audio-ad
		// receiver. The end-of-list paths above send the same notice before they return.
		notifyAudoAdService();

		// The two halves reduce to "song is non-null and playMode is neither radio mode". Since
		// song stays null in repeat-one and radio branches, only list-based skips report the skip
		// event and the -0.5 value.
		if ((song != null && playMode != MODE_RADIO_GENRE)
				&& (song != null && playMode != MODE_RADIO_SURPISE_ME)) {
			BmatEventSender.getInstance().sendEvent(BmatEventType.SKIP_TRACK,
					song.getName(), "", "");

			JSONObject otherJson = new JSONObject();
			try {
				otherJson.put("track", song.getId() + " - " + song.getName());
				MixpanelTracker.track("play", otherJson, "-0.5");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onStartedPlayback() {
		// The item id of the new song is handed to DeviceInfo2 first. The checks that follow may
		// pause playback again right after it starts.
		super.onStartedPlayback();
		
       	DeviceInfo2.getInstance().setApiHost(getPlayingItemId());
		// Both halves reduce to "paused by user and not in either radio mode". A user pause
		// therefore survives track changes in list modes but not in radio.
		if ((isPauseByUser() && playMode != MODE_RADIO_GENRE) &&
			(isPauseByUser() && playMode != MODE_RADIO_SURPISE_ME)) { 
			DebugLog.debug("player",
					"onStartedPlayback isPauseByUser");
			pauseMusic();
			
		}
		// While an audio ad is showing, newly started music is paused at once.
		if (AdSettings.isAudioAdShown()) {
			DebugLog.debug("player",
					"onStartedPlayback isAudioAdShown");
			pauseMusic();
		}
		// Example: checkAccessToken failed earlier, cleared the token and marked the session
		// invalid. Online, the empty token sends the concurrent error and pauses. Either way the
		// flag is then set back to valid.
		if (!MemberHelper.isOfflineMode() && !isValidLoginSession()
				) {
			if (TextUtils.isEmpty(MemberHelper.getToken())) { 
				notifyConcurrentError();
				DebugLog.debug("player",
						"onStartedPlayback !isValidLoginSession");
				pauseMusic();
			}
			
			setValidLoginSession(true);
		}
		
		
		// The notification is built by a task handed to TaskRunner instead of inline. It reads the
		// current song when it runs.
		TaskRunner.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				showNotification();
			}
		});
	}
	
	/**
	 * Mirrors playNext with the list moving backwards. MODE_NONE stops at the first song, and
	 * MODE_SHUFFLE has no start check. The radio modes have no branch here, so in radio only the
	 * log, pause and audio-ad notice happen.
	 */
	public void playPrev() {
		if (playbackList == null) {
			DebugLog.debugWithTag(TAG, "player", "playPrev - Playback list is empty/Null");
			return;
		}
		
		// Before play, must have tol offline mode or access token
		if (!MemberHelper.isOfflineMode()) {				
			if (TextUtils.isEmpty(MemberHelper.getToken())) {
				notifyConcurrentError();
				return;
			}			
			setValidLoginSession(true);
		}
		
		onSongChanged();
		
		DebugLog.debug("player","playPrev");
		pauseMusic();
		Song song = null;
		if (playMode == MODE_NONE) {
			if (playbackList.isFirstSong()) {				
				stopMusic();
				sendPlaylistEndBroadcast();
				notifyAudoAdService();
				return;
			}			
			song = playbackList.getPrevSong();
			playSong(song);			
		} else  if (playMode == MODE_LOOP) {
			song = playbackList.getPrevSong();
			playSong(song);
			
		} else if (playMode == MODE_SHUFFLE) {
			song = playbackList.getPrevShuffleSong();
			playSong(song);
		} else if (playMode == MODE_SHUFFLE_LOOP ){			
			song = playbackList.getPrevShuffleNLoopSong();
			playSong(song);			
		} else if (playMode == MODE_REPEAT_ONE) {
			// Repeat-one rewinds and resumes but, unlike playNext, does not call
			// onStartedPlayback.
			setSeekTo(0);
			resumeMusic();
			startTime = DateUtil.formatNowWithPattern("yyyy-MM-dd HH:mm:ss Z");
		}
		
		notifyAudoAdService();
		
		if ((song != null && playMode != MODE_RADIO_GENRE)
				&& (song != null && playMode != MODE_RADIO_SURPISE_ME)) {
			BmatEventSender.getInstance().sendEvent(BmatEventType.SKIP_TRACK,
					song.getName(), "", "");

			JSONObject otherJson = new JSONObject();
			try {
				otherJson.put("track", song.getId() + " - " + song.getName());
				MixpanelTracker.track("play", otherJson, "-0.5");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		
	}
	
	// This callback from Music Player when Song playing completed
	@Override
	public void onCompletion() {
	    DebugLog.debugWithTag(TAG, "radio", "onCompletion: " + playMode);
	    
		if ( (!firstCompletion && MemberHelper.isOfflineMode()) ) {
			firstCompletion = true;
			
		} else if ( (!firstCompletion && playMode == MODE_RADIO_GENRE) ) {
			firstCompletion = true;
		}
		else {	
			sendPlaylistEndBroadcast();
			Counter.increment();
			tagOnGoogleAnalysticEvent(getMusicDuration());
			
			if (playMode == MODE_RADIO_GENRE
					|| playMode == MODE_RADIO_SURPISE_ME) {
			    // In radio modes, add the finished song to RadioSongStore
	            RadioSongStore.getInstance().pushSong(getPlayingSong());
	            updateLastStationBroadcast();
			}
			
			// Online with an invalid session, playback simply stops at the end of the song.
			if(isValidLoginSession()
				 || MemberHelper.isOfflineMode()) {
				playNext();
			}
		}
	}
	
	@Override
	public void onDestroy() {
		// The notification and foreground state are cleared and the controls unregistered before
		// super.onDestroy. Focus is abandoned last.
		mNotificationManager.cancel(notificationId);
		stopForeground(true);
		audioManager.unregisterRemoteControlClient(myRemoteControlClient);
		unregisterMediaButtonReceiver();
		super.onDestroy();		
		unregisterAudioFocus();		
	}
	
	public void setPlaybackList(PlaybackList playbackList) {
		// Logs and broadcasts the outgoing song while the old list is still in place, then swaps
		// the list and hands it to the superclass cache manager.
		onSongChanged();
		this.playbackList = playbackList;
		setPlaybackList2CacheManager(playbackList);
	}
	
	public PlaybackList getPlaybackList() {
		return this.playbackList;
	}
	
	public Song getPlayingSong() {

		// Null when no list is set. Otherwise whatever the list returns for its current index,
		// which can also be null.
		return playbackList != null ? playbackList.getSong() : null;
	}

	/**
	 * Returns an empty string, never null, when there is no list or no current song.
	 */
	public String getPlayingItemId() {
		String itemId = "";
		if (playbackList != null) {
			 Song song = playbackList.getSong();
			 if (song != null) {
				 itemId = song.getId();
			 }
		}
		return itemId;
	}


	/**
	 * Picks one source per song, first match wins: local media; purchased file or purchased link;
	 * download status 502 with an existing file; premium-only preview; otherwise full streaming.
	 * Offline and debuggable builds get a notice and a player reset instead of network playback.
	 * Before choosing, it grabs focus, pauses, resets the pager, stamps the start time and starts
	 * the asynchronous token check.
	 */
	public void playSong(final Song song) {
		if (song == null) {
			DebugLog.debugWithTag(TAG, "radio", "playSong - Playback list is empty/Null");
			return;
		}
		
		// Check if the song is downloaded
		Song downloadedSong = DbManager.getInstance().getSong(song.getId());
		final Song realSong = (downloadedSong != null)? downloadedSong : song;
				
		registerAudioFocus();
		DebugLog.debug("player","pause playSong");
		pauseMusic();
		sendResetViewPager();
		
		playByStream = true;
		startTime = DateUtil.formatNowWithPattern("yyyy-MM-dd HH:mm:ss Z");

		// Runs in the background. A token error reported later pauses whatever this call started.
		checkAccessToken();

		// Play from local file, or stream it from server directly
		if (realSong.isLocalMedia()) {
		    // The File is built only to log its path. Playback uses the raw file path.
		    File mediaFile = new File(realSong.getFilePath());
	    	String filePath = mediaFile.getPath();
		      
	        playByStream = false;
            playLocalMedia(realSong.getFilePath());
	        
	        
    		DebugLog.debugWithTag(TAG, "local", "filePath: "+ filePath);
    		DebugToast.showToast(this, "playSong local media");
    		return;
		} else if (realSong.isPurchased()) {
		      // Check if Purchased file exists
		      DebugToast.showToast(this, "playSong Purchased");
		      String filePath = realSong.getFilePath();
		      // Plays locally only when the path is non-empty, contains "purchased" and exists.
		      // Example: an empty path or a deleted file skips to the reset below, then streams
		      // through the purchased-download link.
		      if (!TextUtils.isEmpty(filePath) 
		              && filePath.contains("purchased")
		              && (new File(filePath).exists())) {
		          // If file is already existing, play from local
		          playLocalMedia(filePath);		          
		          return;
		      } else {
		          // Reset status
		          realSong.setDownloadStatus(500);
		          realSong.update();
                  DbManager.getInstance().updateSong(realSong);
                  sendMyPlaylistChangedBroadcast();
		      }
		      
		      // Purchased file is not existing, stream it
		      playStreamViaPurchasedUrl(realSong);		      
		      return;
		      
		} else if (realSong.getDownloadStatus() == 502) {
			
			// Play local media file
			DebugToast.showToast(this, "playSong downloaded");
			String filePath = realSong.getFilePath();
			// A 502 song with an empty path, or with a missing file after the reset below, does
			// not return. It falls through to the offline, debuggable and streaming checks at the
			// end.
			if (!TextUtils.isEmpty(filePath)) {
			    // Check if file is exists
			    if (new File(filePath).exists()) {
			        String tmpPath = FileManager.getInstance().getTmpFile(
                            "._tmp", ".dat");
                    
			        playByStream = false;
			        // The superclass gets the stored path, a temporary file from FileManager and
			        // the device IMEI.
			        playLocal(filePath, tmpPath, DeviceInfo2.getInstance().getImei());
			        
			        return;
			    } else {
			        // File is not exists, reset status for re-download
			        realSong.setDownloadStatus(500);
			        realSong.update();
			        DbManager.getInstance().updateSong(realSong);
			        sendMyPlaylistChangedBroadcast();
			    }
			}
		} else if (realSong.isPreimumOnly() && MemberHelper.isNotPremium()) {
			if (MemberHelper.isOfflineMode()) {
				notifyOfflineWhileStreaming();
				resetPlayer();
				
				return;
			}
			
			if (DeviceInfo2.getInstance().isDebuggable()) {
				notifyNoConnection();
				resetPlayer();
				
				return;
			}
			// Streaming preview
			DebugToast.showToast(this, "playSong preview");
			playPreview(realSong.getId());
			return;
		}
			
		// Reached by songs matching no branch above, and by 502 songs whose file path was empty or
		// missing. Only the streaming case sends the play-track and Mixpanel events, and not in
		// radio modes.
		if (MemberHelper.isOfflineMode()) {
			notifyOfflineWhileStreaming();
			resetPlayer();
		} else if (DeviceInfo2.getInstance().isDebuggable()) {
		    notifyNoConnection();
		    resetPlayer();
        } else {
            // Streaming full song
            DebugToast.showToast(this, "playSong streaming");
            playByStream(realSong.getId(), "");
			if (playMode != MODE_RADIO_GENRE && playMode != MODE_RADIO_SURPISE_ME) {
				BmatEventSender.getInstance().sendEvent(BmatEventType.PLAY_TRACK,
						realSong.getName(), "", "");
	
				JSONObject otherJson = new JSONObject();
				try {
					otherJson.put("track",
							realSong.getId() + " - " + realSong.getName());
					MixpanelTracker.track("play", otherJson, "0.5");
				} catch (JSONException e) {
					e.printStackTrace();
				}
            }
        }
	}

    /**
     * Requests a download link for the song with the fixed format and channel strings and the
     * member token. Only the first response with a non-empty link starts streaming. Duplicates are
     * ignored, and errors go only to the base listener, so nothing plays on failure.
     */
    private void playStreamViaPurchasedUrl(final Song realSong) {
        // Get download URL for from WS and stream it
        GetPurchasedDownload getPurchasedDownloadWS = new GetPurchasedDownload(GDMusicService.this);
        getPurchasedDownloadWS.getPurchasedDownload(
                "MP3-FTD", 
                realSong.getId(), 
                "MOBILE", 
                MemberHelper.getToken(),
                new MyResponseListener<PurchasedDownload>() {

                    @Override
                    public void duplicatedResponse(PurchasedDownload result,
                            int requestTimes) {
                        // Do nothing here
                    }

                    @Override
                    public void firstResponse(PurchasedDownload result) {
                        if (result != null 
                                && !TextUtils.isEmpty(result.getLink())) {
                            playByStream(realSong.getId(), result.getLink());
                        }
                    }
                    
                },
                new MyErrorListener(GDMusicService.this) {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                    }
                    
                },
                TAG);        
    }
	
    /**
     * With a URL the superclass caches and plays from that URL. With an empty one it plays by item
     * id alone.
     */
    final void playByStream(String itemId, String downloadUrl) {
    	
        if (!TextUtils.isEmpty(downloadUrl)) {
            // Play with download URL
            playWithCaching(itemId, downloadUrl);
        } else {
            // Play with itemId
            playWithCaching(itemId);
        }
    }
    
    
    
    
    
	/**
	 * Continues genre radio using the genre stored by the public overload and the current song's
	 * next key. The key is empty when there is no list or song. The request is asynchronous; the
	 * reply replaces the list and plays.
	 */
	private void playRadioSong() {
		
		
		if (TextUtils.isEmpty(MemberHelper.getToken())) {
			notifyConcurrentError();
			return;
		}
		
		setValidLoginSession(true);
		
		
		setPauseByUser(false);
		String nextKey = "";

		DebugLog.debugWithTag(TAG, "radio", "!! playRadioSong: ");

		if (playbackList != null) {
			Song song = playbackList.getSong();
			if (song != null) {
				nextKey = song.getNextKey();
			} else {
				nextKey = "";
			}
			
			if (song != null) {
				DebugLog.debugWithTag(TAG, "radio", "## song.getRadioGenre(): " + song.getRadioGenre());
				DebugLog.debugWithTag(TAG, "radio", "## song.getGenres()" + song.getRadioGenres());
				DebugLog.debugWithTag(TAG, "radio", "## song.getGenreCode()" + song.getGenreCode());
				DebugLog.debugWithTag(TAG, "radio", "## song.getGenreName()" + song.getGenreName());
			}
		}

		getRadioGenreSong(radioGenre, nextKey);
		
		DebugLog.debugWithTag(TAG, "radio", "radioNextKey: " + nextKey);
		DebugLog.debugWithTag(TAG, "radio", "radioGenre: " + radioGenre);
	}
	
	/**
	 * Local play/pause state for the lock-screen controls. setLockScreenControl sets it true and
	 * isPlayingStateToggle flips it. It is kept apart from the player's own state.
	 */
	private boolean isPlayingState = false;
	/**
	 * Genre of the running genre radio, with every "/" replaced by "_". Example: "Rock/Pop" is
	 * stored as "Rock_Pop"; null or empty is stored as "".
	 */
	private String radioGenre = "";
	
	/**
	 * Starts genre radio for the given genre after the token check. It stores the converted genre
	 * first, so the no-argument overload keeps using it on later skips.
	 */
	public void playRadioSong(String genre) {
		
		
		if (TextUtils.isEmpty(MemberHelper.getToken())) {
			notifyConcurrentError();
			return;
		}
		
		setValidLoginSession(true);

		if (!TextUtils.isEmpty(genre)) {
			radioGenre = genre.replace("/", "_");
		} else {
			radioGenre = "";
		}

		setPauseByUser(false);
		String nextKey = "";

		DebugLog.debugWithTag(TAG, "radio", "!! playRadioSong: ");

		if (playbackList != null) {
			Song song = playbackList.getSong();
			if (song != null) {
				nextKey = song.getNextKey();
			} else {
				nextKey = "";
			}
			
			if (song != null) {
				DebugLog.debugWithTag(TAG, "radio", "## song.getRadioGenre(): " + song.getRadioGenre());
				DebugLog.debugWithTag(TAG, "radio", "## song.getGenres()" + song.getRadioGenres());
				DebugLog.debugWithTag(TAG, "radio", "## song.getGenreCode()" + song.getGenreCode());
				DebugLog.debugWithTag(TAG, "radio", "## song.getGenreName()" + song.getGenreName());
			}
		}

		getRadioGenreSong(radioGenre, nextKey);
		
		DebugLog.debugWithTag(TAG, "radio", "radioNextKey: " + nextKey);
		DebugLog.debugWithTag(TAG, "radio", "radioGenre: " + genre);
	}
	
	
	/**
	 * Personal radio. When firstRadio is set it plays the list's current song, which playSong
	 * ignores if null, and clears the flag. Otherwise it fetches the next personal-radio song
	 * using the current song's next key, or an empty key.
	 */
	public void playRadioSurpiseMe() {
		
		if (TextUtils.isEmpty(MemberHelper.getToken())) {
			notifyConcurrentError();
			return;
		}
		
		setValidLoginSession(true);

		setPauseByUser(false);
		String nextKey = "";

		DebugLog.debugWithTag(TAG, "radio", "!! playRadioSong: ");

		Song song = null;
		if (playbackList != null) {
			song = playbackList.getSong();
			if (song != null) {
				nextKey = song.getNextKey();
			} 			
		}
		
		if (firstRadio) {
			playSong(song);
			firstRadio = false;
		} else {
			getRadioGenreSurpiseMe(nextKey);
		}
	}
	/**
	 * Builds and plays the preview URL in a task handed to TaskRunner. The folder is the numeric
	 * id divided by 10000, zero-padded to three digits when positive. Example: "1234567" gives
	 * 123, so ".../preview/123/1234567/1234567-MP3-FTD-P.mp3". "56789" gives "005/". A non-numeric
	 * id fails to parse and stays 0, giving "0/".
	 */
	private void playPreview(final String itemId) {
		TaskRunner.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				int itemIdInt = 0;
				try {
					itemIdInt = Integer.parseInt(itemId);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				int idWithOffset = itemIdInt / 10000;
				
				String idWithOffsetString =  String.valueOf(idWithOffset);
				StringBuffer folderSb = new StringBuffer();
						
				// Folder name is zero-padded to three digits
				if (idWithOffset> 0) {
					// Padding runs only for a positive quotient, and never for one of three or
					// more digits. Example: 7 becomes "007"; 0 stays "0"; 1234 stays "1234".
					for (int i=0; i<(3-idWithOffsetString.length()) ; i++ ) {
						folderSb.append("0");
					}
				}
				
				folderSb.append(idWithOffsetString)
					.append("/");
				
				StringBuilder previewSongUrl = new StringBuilder();
				previewSongUrl.append("http://")
					.append(MemberHelper.getStreamingDomain())
					.append("/base")
					.append("/preview/")
					.append(folderSb.toString())
					.append(itemId)
					.append("/")
					.append(itemId)
					.append("-MP3-FTD-P.mp3");
				
				DebugLog.debugWithTag(TAG, "player", "preview url: " + previewSongUrl.toString());
				playNoCaching(previewSongUrl.toString());
			}
		});
		
	}
	
	// This is for play the local file
	private void playLocalMedia(String filepath) {
	    // Local files are played through the no-caching path.
	    playNoCaching(filepath);
    }
	
	
	/**
	 * Asks the genre radio service for the next song. A mapped song carries the returned next key
	 * and station name, so the following skip continues the same station. The list becomes a
	 * single-song list at index 0, created if null, before playSong. Errors get base handling plus
	 * a toast with the exception message, when one can be extracted.
	 */
	private void getRadioGenreSong(String genre, String nextKey) {

		GetGenreRadioWS getAuidtionWS = new GetGenreRadioWS(this);
		getAuidtionWS.getGenreRadio(genre, nextKey, MemberHelper.getToken(),
				new MyResponseListener<RadioItem>() {

					@Override
					public void firstResponse(RadioItem result) {
						if (result != null) {
							Song radioSong = ContentMapper.songFromGdItem(GDMusicService.this, result.getItem());
							if (radioSong != null) {
								DebugToast.showToast(getBaseContext(), "To Play radio song: " + radioSong.getName());
								DebugLog.debugWithTag(TAG, "radio", "Radio Genre Song: " + radioSong.getName());
								radioSong.setNextKey(result.getNextKey());
								radioSong.setRadioGenre(result.getName());
								List<Song> myList = new ArrayList<Song>();
								myList.add(radioSong);

								if (playbackList == null) {
									playbackList = new PlaybackList();
								}
								playbackList.setList(myList);
								playbackList.setIndex(0);
								playSong(radioSong);
							}
						}
					}

					@Override
					public void duplicatedResponse(RadioItem result,
							int requestTimes) {

					}

				}, new MyErrorListener(this) {

					@Override
					public void onErrorResponse(VolleyError error) {

						super.onErrorResponse(error);

						RestfulAPIException e = getRestfulAPIException(error);
						if (e != null) {
							Toast.makeText(GDMusicService.this, e.getMessage(),
									Toast.LENGTH_LONG).show();
						}
					}
				}, TAG);
	}
	/**
	 * Same flow as the genre request, but for personal radio with no genre. A fresh PlaybackList
	 * is always created, replacing any existing one.
	 */
	private void getRadioGenreSurpiseMe(String nextKey) {
		
		GetPersonalRadioWS getAuidtionWS = new GetPersonalRadioWS(this);
		getAuidtionWS.getPersonalRadio(nextKey, MemberHelper.getToken(),
				new MyResponseListener<RadioItem>() {

					@Override
					public void firstResponse(RadioItem result) {
						if (result != null) {
							Song radioSong = ContentMapper.songFromGdItem(GDMusicService.this, result.getItem());
							if (radioSong != null) {
								DebugToast.showToast(getBaseContext(), "To Play radio song: " + radioSong.getName());
								DebugLog.debugWithTag(TAG, "radio", "Radio Genre Song: " + radioSong.getName());
								radioSong.setNextKey(result.getNextKey());
								radioSong.setRadioGenre(result.getName());
								List<Song> myList = new ArrayList<Song>();
								myList.add(radioSong);
								playbackList = new PlaybackList();

								playbackList.setList(myList);
								playbackList.setIndex(0);
								playSong(radioSong);
							}
						}
					}

					@Override
					public void duplicatedResponse(RadioItem result,
							int requestTimes) {

					}

				}, new MyErrorListener(this) {

					@Override
					public void onErrorResponse(VolleyError error) {

						super.onErrorResponse(error);

						RestfulAPIException e = getRestfulAPIException(error);
						if (e != null) {
							Toast.makeText(GDMusicService.this, e.getMessage(),
									Toast.LENGTH_LONG).show();
						}
					}
				}, TAG);
	}
	
	protected void updateLastStationBroadcast() {
		// Sent after each radio completion so general fragment receivers can refresh. The type
		// value 30 is what they match.
		Intent intent = new Intent("RECEIVER_FRAGMENT_GENERAL");
		intent.putExtra("BC_TYPE", 30);
		sendBroadcast(intent);
	}

	/**
	 * Fetches the AudioManager when onCreate has not set it yet. Flag 0 sets the music-stream
	 * volume without showing system volume UI. Valid indexes run from 0 to getMaxVolume.
	 */
	public void setVolume(int index) {
		if (audioManager == null) {
			audioManager = ((AudioManager) this.getSystemService(Context.AUDIO_SERVICE));
		}
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
	}

	public int getVolume() {
		if (audioManager == null) {
			audioManager = ((AudioManager) this.getSystemService(Context.AUDIO_SERVICE));
		}
		return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}
	
	public int getMaxVolume() {
		if (audioManager == null) {
			audioManager = ((AudioManager) this.getSystemService(Context.AUDIO_SERVICE));
		}
		return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}
	
    @Override
    protected void handleBroadcastReceiver(Context context, Intent intent) {
	    // The superclass handles the intent first. BC_TYPE 6 with BC_TO_DO 23 pauses and remembers
	    // it as a user pause; 22 clears that flag and resumes. Media-button keys are ignored while
	    // an audio ad is showing.
	    super.handleBroadcastReceiver(context, intent);

        if (intent != null) {
            // It is to control player's status , play or pause
            if (intent.hasExtra("BC_TYPE")
                    && intent.getIntExtra("BC_TYPE", 0) == 6
                    && intent.hasExtra("BC_TO_DO")) {
                int toDo = intent.getIntExtra("BC_TO_DO", 0);
                if (toDo == 23) {
                    // Set remember flag
                    setPauseByUser(true);
                    DebugLog.debug("player", "handleBroadcastReceiver PLAYER_PAUSE");
                    pauseMusic();
                } else if (toDo == 22) {
                    // Reset pause flag
                    setPauseByUser(false);
                    resumeMusic();
                }
            }       
            
            // It is to control player by media buttons
            if (intent.hasExtra("BC_MEDIA_BUTTON") && !AdSettings.isAudioAdShown()) {
                int key = intent.getIntExtra("BC_MEDIA_BUTTON", 0);
                if (PLAY_OR_PAUSE == key) {
                    playOrPause();
                } else if (PLAY_NEXT == key) {
                    playNext();
                } else if (PLAY_PREV == key) {
                    playPrev();
                }
            }
        }
	}
	
	/**
	 * Online, a missing token blocks the toggle with the concurrent-error broadcast. The
	 * lock-screen state and notification icon are updated before super.playOrPause flips the
	 * player, then focus is requested.
	 */
	@Override
    public void playOrPause() {
		if (!MemberHelper.isOfflineMode()) {	
			if (TextUtils.isEmpty(MemberHelper.getToken())) {		
				notifyConcurrentError();
				return;
			}
			setValidLoginSession(true);
		}

    	if (myRemoteControlClient != null) {
			// The reported state comes from the local toggle, not from the player. Each call flips
			// it once.
			myRemoteControlClient.setPlaybackState(this
					.isPlayingStateToggle() ? RemoteControlClient.PLAYSTATE_PLAYING
					: RemoteControlClient.PLAYSTATE_PAUSED);
		}
    	// Modify play status in notification
		if (remoteViews != null) {
			// Runs only after a notification has been built, since remoteViews starts null.
			setNotificationButton();
		}
    	
        registerAudioFocus();
    	super.playOrPause();
    }
    
    @Override
    protected void destroyMusicPlayer() {
    	// Logs and broadcasts the current song before the superclass tears down the player, while
    	// the position can still be read.
    	onSongChanged();
		super.destroyMusicPlayer();
    	
    }
    
    private void notifyAudoAdService() {
	    // Signals the audio-ad receiver after skips and at the end of a list.
	    Intent intent = new Intent("RECEIVER_PLAYER_2_AUDIO_AD");
	    sendBroadcast(intent);
	}
    
    private RemoteViews remoteViews;
    private NotificationManager mNotificationManager;
    private Notification notification;
    /**
     * One id is used for startForeground, the button refresh and the cancel in onDestroy, so each
     * new notification replaces the previous one.
     */
    final int notificationId = 1008;
    
	/**
	 * Does nothing when no song is current. Otherwise it builds the layout and builder, puts the
	 * service in the foreground with the notification, and refreshes the lock-screen metadata.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)	
    final void showNotification() {
    	
    	Song song = getPlayingSong();
		if (song != null) {						
			remoteViews = buildRemoteViews(song);
			NotificationCompat.Builder mBuilder = buildNotification(remoteViews);					
			afterSetupNotification(mBuilder);						
			setLockScreenControl(song);			
		}
    }

	/**
	 * The pause button's icon follows isPlaying at build time. The previous button is wired and
	 * made visible only outside the radio modes. Album art is loaded through the image cache at
	 * the notification_large_icon dimension.
	 */
	private RemoteViews buildRemoteViews(Song song) {
		String artistName = song.getArtistsName();
		String songName = song.getName();
		String albumName = song.getAlbumName();
		String albumId = song.getAlbumId();
		int smallImageWidth = (int) getResources().getDimension(R.dimen.notification_large_icon);
		RemoteViews remoteViews = new RemoteViews(this.getPackageName(), R.layout.notification_control);
		remoteViews.setImageViewResource(R.id.notification_small_pause,
				isPlaying() ? R.drawable.btn_notification_pause : R.drawable.btn_notification_play);
		
		remoteViews.setTextViewText(R.id.notification_songname, songName);
		remoteViews.setTextViewText(R.id.notification_desc, artistName + " | " + albumName);
        remoteViews.setOnClickPendingIntent(R.id.notification_small_next, playNextIntent());
        remoteViews.setOnClickPendingIntent(R.id.notification_small_pause, playorPauseIntent());
		if (playMode != MODE_RADIO_GENRE && playMode != MODE_RADIO_SURPISE_ME) {
			remoteViews.setOnClickPendingIntent(R.id.notification_small_pre,
					prevPreIntent());
			remoteViews.setViewVisibility(R.id.notification_small_pre, View.VISIBLE);
		}
		remoteViews.setImageViewBitmap(R.id.notification_small_image, ImageLoader.loadBitmapCached(albumId, smallImageWidth));
		return remoteViews;
	}

	private NotificationCompat.Builder buildNotification(RemoteViews remoteViews) {
		// An ongoing notification cannot be swiped away. Tapping it opens MainActivity, and
		// FLAG_UPDATE_CURRENT reuses the existing PendingIntent.
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContent(remoteViews)
                .setOngoing(true);
		
		Intent resultIntent = new Intent(this, MainActivity.class);
		PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		mBuilder.setContentIntent(resultPendingIntent);
		return mBuilder;
	}

	private void afterSetupNotification(NotificationCompat.Builder mBuilder) {
		// startForeground runs only when the builder produced a notification.
		notification = mBuilder.getNotification();
		if (notification != null) {
			startForeground(notificationId, notification);
		}
	}
    
    
	/**
	 * Sends the action back to this service's onStartCommand. The three button intents share
	 * request code 0 but differ in action, so Android keeps them as separate PendingIntents.
	 */
	private PendingIntent playNextIntent() {
        Intent pauseIntent = new Intent(ACTION_NEXT);

        return PendingIntent.getService(getApplicationContext(), 0, pauseIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }
    
    
	
	private PendingIntent playorPauseIntent() {
        Intent playOrPauseIntent = new Intent(ACTION_PLAY);
        
        return PendingIntent.getService(getApplicationContext(), 0, playOrPauseIntent,
        		PendingIntent.FLAG_UPDATE_CURRENT);
	}
	
	private PendingIntent prevPreIntent() {
        Intent playOrPauseIntent = new Intent(ACTION_PREV);
        
        return PendingIntent.getService(getApplicationContext(), 0, playOrPauseIntent,
        		PendingIntent.FLAG_UPDATE_CURRENT);
	}
	
	private RemoteControlClient myRemoteControlClient;
	private ComponentName componentName;
	

	/**
	 * Enables previous, next and play keys and writes title, artist, album and artwork. The
	 * artwork is loaded at a size taken from the display height. The client is registered on every
	 * call, and isPlayingState becomes true, so the next playOrPause reports paused.
	 */
	private void setLockScreenControl(Song currentSong) {
		if (currentSong == null) return;

		myRemoteControlClient.setTransportControlFlags(RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS
					| RemoteControlClient.FLAG_KEY_MEDIA_NEXT
					| RemoteControlClient.FLAG_KEY_MEDIA_PLAY);

		// Update the remote controls
		int screenWidth=getResources().getDisplayMetrics().heightPixels;
		myRemoteControlClient
				.editMetadata(true)
				.putString(MediaMetadataRetriever.METADATA_KEY_TITLE,
						currentSong.getName())
				.putString(MediaMetadataRetriever.METADATA_KEY_ARTIST,
						currentSong.getArtistsName())
				.putString(MediaMetadataRetriever.METADATA_KEY_ALBUM,
						currentSong.getAlbumName())
				.putBitmap(
						RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK,
						ImageLoader.loadBitmapCached( currentSong.getAlbumId(),screenWidth))
				.apply();
		myRemoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);

		audioManager.registerRemoteControlClient(myRemoteControlClient);
		isPlayingState = true;
		

	}
	
	/**
	 * Flips the flag and returns the new value. Example: after setLockScreenControl sets true, the
	 * first toggle returns false, or paused.
	 */
	private boolean isPlayingStateToggle() {
		isPlayingState = !isPlayingState;
		return isPlayingState;
	}
	
	/**
	 * Local media is never logged. Other songs report id, startTime, the given play time and
	 * whether they were streamed.
	 */
	protected void log4Playback(long playTime){		
		Song song = getPlayingSong();
		if (song != null && !song.isLocalMedia()) {				
			PlaybackLogger.getInstance().logPlayback(song.getId(), startTime, playTime, playByStream);
		}
	}
	
	/**
	 * Sends a GA "PLAY" event labelled "id - name" with the given play time. Nothing is sent when
	 * no song is current.
	 */
	private void tagOnGoogleAnalysticEvent(long playTime){
	    Song song = getPlayingSong();
	    if(song != null ) {
            String label = song.getId() + " - " + song.getName();
            GaTracker.sendSongEventWithValue("PLAY", label, playTime);
	    }
	}
	
	/*
	 * Registers the media button receiver and creates the remote control client
	 * used for the lock screen controls.
	 */
	private void createMediaButtonReceiver()   { 
		
		// Routes media buttons to MediaButtonIntentReceiver. The broadcast PendingIntent targeting
		// that component is what the remote control client is built from.
		componentName = new ComponentName(this, MediaButtonIntentReceiver.class);
		((AudioManager) getSystemService(AUDIO_SERVICE)).registerMediaButtonEventReceiver(componentName);
		//register the consequent intent

		Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
		mediaButtonIntent.setComponent(componentName);
		
		PendingIntent mediaPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, mediaButtonIntent, 0);

		myRemoteControlClient = new RemoteControlClient(mediaPendingIntent); 
	}
	
	private void unregisterMediaButtonReceiver() {
		
	       if (componentName != null) {
	            ((AudioManager) getSystemService(AUDIO_SERVICE)).unregisterMediaButtonEventReceiver(componentName);
	        }

	}
	

	
	 /**
	  * Must run before the current song or list changes, because it logs and broadcasts whatever
	  * getPlayingSong and getCurrentPosition return now.
	  */
	 private void onSongChanged() {
	        log4Playback(getCurrentPosition());
	        sendSongChangedBroadcast();
	        
	        sendMyStreamFragmentToUpdate();
	}
	 
	 private void sendMyStreamFragmentToUpdate() {
	    Intent intent = new Intent("RECEIVER_FRAGMENT_GENERAL");
        // Tells general fragment receivers with type 28 to refresh.
        intent.putExtra("BC_TYPE", 28);
        sendBroadcast(intent);
	}

	protected void sendSongChangedBroadcast() {
	     Intent intent = new Intent("RECEIVER_ACTIVITY_GENERAL");
	     intent.putExtra("BC_TYPE", 28);
	     // Carries the current song, which may be null, to activity receivers. putExtra accepts
	     // it, so Song is Parcelable or Serializable.
	     intent.putExtra("BC_DATA", getPlayingSong());
	     sendBroadcast(intent);
	 }
    
    protected void sendMyPlaylistChangedBroadcast() {	
	    Intent intent = new Intent("RECEIVER_FRAGMENT_GENERAL");
        // Sets only BC_TO_DO 37, with no BC_TYPE. Sent after a song's download status is reset to
        // 500.
        intent.putExtra("BC_TO_DO", 37);
        sendBroadcast(intent);
	}

	protected void sendMyPlaylistDownloadedStatusChangedBroadcast() {
	    Intent intent = new Intent("RECEIVER_FRAGMENT_GENERAL");
        // Same channel and pattern as the playlist broadcast, with BC_TO_DO 38.
        intent.putExtra("BC_TO_DO", 38);
        sendBroadcast(intent);
    }
	
    /**
     * Skipped offline, on debuggable builds and when no token is stored. A successful profile
     * response is ignored.
     */
    private void checkAccessToken() {
		// Bypass this check for offline or debugging build
		if (!MemberHelper.isOfflineMode()
				&& !DeviceInfo2.getInstance().isDebuggable()) {
			if (!TextUtils.isEmpty(MemberHelper.getToken())) {			
		        GetMemberProfileWS getMemberProfileWS = new GetMemberProfileWS(GDMusicService.this);
		        getMemberProfileWS.getMemberProfile(MemberHelper.getPlanType(),
						MemberHelper.getPlanType(), true, MemberHelper.getToken(), new MyResponseListener<GDMember>() {
		
		            @Override
		            public void duplicatedResponse(GDMember result,
		                    int requestTimes) {
		            }
		
		            @Override
		            public void firstResponse(GDMember result) {	           		            		
		            }	            
		        },
		        new MyErrorListener(GDMusicService.this) {
		
		            @Override
		            public void onErrorResponse(VolleyError error) {
		                // Only error codes "1202" and "1201" act. They clear the token, mark the
		                // session invalid and pause. The next play, skip or toggle then finds the
		                // token empty and sends the concurrent error.
		                RestfulAPIException e = getRestfulAPIException(error);
		                if (e != null 
		                        && ("1202".equalsIgnoreCase(e.getCode())
		                                || "1201".equalsIgnoreCase(e.getCode()))) {
		                	MemberHelper.setToken("");
		                	setValidLoginSession(false);
		                	DebugLog.debug("player", "checkAccessToken error");
		                	pauseMusic();
		                }
		            }
		            
		        },
		        TAG);
			}
		}
	   
    }
    
	private void notifyConcurrentError() {
		DebugLog.debugWithTag(TAG, "concurrent", "notifyConcurrentError:");
		// Activity receivers get type 27 with id "1202".
		Intent intent = new Intent("RECEIVER_ACTIVITY_GENERAL");
		intent.putExtra("BC_TYPE", 27);
		intent.putExtra("BC_ID",
				"1202");
		sendBroadcast(intent);
	}
	/**
	 * Static, so every instance and the static setter share one flag. It starts true, and only
	 * checkAccessToken's error path sets it false.
	 */
	public static boolean validLoginSession = true;

	public boolean isValidLoginSession() {
		return validLoginSession;
	}

	
	public static void setValidLoginSession(boolean validLoginSession) {
		GDMusicService.validLoginSession = validLoginSession;
	}
    
    private void notifyOfflineWhileStreaming() {
	    Intent intent = new Intent("RECEIVER_ACTIVITY_GENERAL");
	 	// Sent when playSong needs the network while offline mode is on.
	 	intent.putExtra("BC_TYPE", 34);
	    sendBroadcast(intent);
	}
    
    private void notifyNoConnection() {
	    Intent intent = new Intent("RECEIVER_ACTIVITY_GENERAL");
	 	// Sent instead of network playback on debuggable builds.
	 	intent.putExtra("BC_TYPE", 33);
	    sendBroadcast(intent);
	}
    
    protected void sendResetViewPager() {
	    Intent intent = new Intent("RECEIVER_ACTIVITY_GENERAL");
	    // Sent at the start of every playSong so activity receivers reset their pager.
	    intent.putExtra("BC_TYPE", 36);
	    sendBroadcast(intent);
	}

    
	public void setFirstRadio(boolean firstRadio) {
		this.firstRadio = firstRadio;
	}
	
	private void tagOnGAEventRadio(String actionType, Song song) {
		// Label is "id - name". Nothing is sent for a null song.
		if (song != null) {			
			GaTracker.sendRadioEvent(actionType, song.getId() + " - "
					+ song.getName());
		}
	}
	public void tagOnGAEventRadioSkip() {
		// Reports a skip of the current song only while a radio mode is active.
		if (playMode == MODE_RADIO_GENRE || playMode == MODE_RADIO_SURPISE_ME) {
			tagOnGAEventRadio("RADIOSONGSKIP", getPlayingSong());
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// Actions from the notification buttons. Both play and pause toggle, and unknown or empty
		// actions are ignored before the superclass handles the intent.
		if (intent != null) {

			String action = intent.getAction();

			if (!TextUtils.isEmpty(action)) {
				if (action.equals(ACTION_PLAY)) {
					playOrPause();
				} else if (action.equals(ACTION_PAUSE)) {
					playOrPause();
				} else if (action.equals(ACTION_NEXT)) {
					playNext();
				} else if (action.equals(ACTION_PREV)) {
					playPrev();
				}
			}
		}

		return super.onStartCommand(intent, flags, startId);
		
	}
	
	private void setNotificationButton() {
		// Called from playOrPause before super.playOrPause flips the player, so isPlaying still
		// holds the old state. That is why the icons are the reverse of buildRemoteViews.
		// startForeground then reposts the same notification so the changed RemoteViews show.
		remoteViews.setImageViewResource(R.id.notification_small_pause,
				isPlaying() ? R.drawable.btn_notification_play : R.drawable.btn_notification_pause);
		
		startForeground(notificationId, notification);
	}
	
}
