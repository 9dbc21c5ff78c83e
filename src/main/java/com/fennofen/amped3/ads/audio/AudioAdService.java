/*
 * Started service that counts track changes arriving on the RECEIVER_PLAYER_2_AUDIO_AD broadcast
 * and, once the count reaches the plan's start count from AdSettings, fetches an ad with
 * GetAudioAdWS and plays its audio with a MediaPlayer. The AdSettings values audioAdShown and
 * pendingImageUrl are the state it shares with the screens: startAd sets them and endAd clears
 * them. Every end path, whether completion, player error, failed setup or service destroy, goes
 * through endAd, which releases the player and sends the closing broadcasts.
 */
package com.fennofen.amped3.ads.audio;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fennofen.amped3.ads.AdSettings;
import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.network.model.json.AudioAds;
import com.fennofen.amped3.network.ws.ads.GetAudioAdWS;
import com.fennofen.amped3.session.MemberHelper;

/**
 * Plays an audio ad for the free plan after the number of tracks that the plan gives:
 * the player is paused meanwhile and the screens show the ad's image.
 */
public class AudioAdService extends Service implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	public static final String TAG = "AudioAdService";
	/**
	 * Static, so the count outlives a recreated service and onUserLoggedIn can reset it without an
	 * instance.
	 */
	private static int trackCount = 0;

	/**
	 * Non-null only from startAd until endAd releases it.
	 */
	private MediaPlayer player;
	private final BroadcastReceiver trackReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			onTrackChanged();
		}
	};

	/** A new session starts counting tracks from zero. */
	public static void onUserLoggedIn() {
		trackCount = 0;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Registered here and unregistered in onDestroy, so the receiver follows the service's
		// life.
		registerReceiver(trackReceiver, new IntentFilter("RECEIVER_PLAYER_2_AUDIO_AD"));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Sticky: if the system kills the service it is recreated, and onCreate registers the
		// receiver again.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(trackReceiver);
		if (player != null) {
			// An ad still playing when the service stops is ended as failed, so its flags are
			// cleared and its broadcasts sent.
			endAd(false);
		}
		super.onDestroy();
	}

	private void onTrackChanged() {
		int startCount = AdSettings.getAudioAdStartCount();
		// Tracks are not counted while an ad plays, offline, outside the free tier, or when the
		// plan gives no positive start count.
		if (!MemberHelper.isFreeTier() || MemberHelper.isOfflineMode() || startCount <= 0 || AdSettings.isAudioAdShown()) {
			return;
		}
		trackCount++;
		DebugLog.debugWithTag(TAG, "audio", "tracks: " + trackCount + " of " + startCount);
		if (trackCount >= startCount) {
			// With a start count of 3 the third change gives 3 >= 3, resets to 0 and requests; the
			// reset comes first, so a failed or empty response waits another full three tracks.
			trackCount = 0;
			requestAd();
		}
	}

	private void requestAd() {
		new GetAudioAdWS(this).getAudioAds(MemberHelper.getPlanType(), MemberHelper.getToken(),
				new Response.Listener<AudioAds>() {
					@Override
					public void onResponse(AudioAds response) {
						if (response != null && !TextUtils.isEmpty(response.getAudioUrl())) {
							startAd(response.getAudioUrl(), response.getImageUrl());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						DebugLog.error(TAG, "getAudioAds failed: " + error);
					}
				}, TAG);
	}

	private void startAd(String audioUrl, String imageUrl) {
		// A second response arriving while an ad plays is dropped; the flag is set before any slow
		// work.
		if (AdSettings.isAudioAdShown()) return;
		AdSettings.setAudioAdShown(true);
		sendPlayerBroadcast(23);
		if (!TextUtils.isEmpty(imageUrl)) {
			AdSettings.setPendingImageUrl(imageUrl);
			Intent intent = new Intent("RECEIVER_ACTIVITY_GENERAL");
			intent.putExtra("BC_TYPE", 11);
			intent.putExtra("BC_IMAGE", imageUrl);
			sendBroadcast(intent);
		}
		try {
			player = new MediaPlayer();
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setOnPreparedListener(this);
			player.setOnCompletionListener(this);
			player.setOnErrorListener(this);
			player.setDataSource(audioUrl);
			// Preparation runs in the background and onPrepared starts playback; a setup exception
			// goes through endAd(false) to undo the flags and broadcasts just sent.
			player.prepareAsync();
		} catch (Exception e) {
			DebugLog.error(TAG, "audio ad: " + e.getMessage());
			endAd(false);
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		endAd(true);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		endAd(false);
		// Returning true marks the error handled, so MediaPlayer does not also call onCompletion
		// and endAd runs once.
		return true;
	}

	/** Ends the ad: a played ad's image may now be closed (14); one that failed is taken down (13). Playback resumes. */
	private void endAd(boolean played) {
		if (player != null) {
			player.release();
			player = null;
		}
		AdSettings.setAudioAdShown(false);
		AdSettings.setPendingImageUrl("");
		Intent intent = new Intent("RECEIVER_ACTIVITY_GENERAL");
		intent.putExtra("BC_TYPE", played ? 14 : 13);
		sendBroadcast(intent);
		sendPlayerBroadcast(22);
	}

	private void sendPlayerBroadcast(int toDo) {
		Intent intent = new Intent("RECEIVER_SERVICE_GENERAL");
		intent.putExtra("BC_TYPE", 6);
		intent.putExtra("BC_TO_DO", toDo);
		sendBroadcast(intent);
	}
}
