package com.fennofen.amped3.ui.activity.youtube;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.fennofen.amped3.R;
import com.fennofen.amped3.logging.DebugLog;

/**
 * This activity plays a YouTube video in a YouTubePlayerView.
 * 
 * This activity implements OnInitializedListener and
 * YouTubePlayer.PlayerStateChangeListener required to register to the
 * player's events.
 * 
 * It extends YouTubeFailureRecoveryActivity, which handles failures in the
 * initialisation of the player.
 * 
 */

public class YouTubePlayerActivity extends YouTubeFailureRecoveryActivity
		implements YouTubePlayer.OnInitializedListener,
		YouTubePlayer.PlayerStateChangeListener {
	private final String tag = getClass().getSimpleName();

	private String youTubeId = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Initialize Player View
		setContentView(R.layout.a_youtube);

		// Retrieve the intent and get the extra
		// sent (the id of the video to be played)
		if (getIntent() != null && getIntent().hasExtra("BC_ID")) {
			youTubeId = this.getIntent().getExtras().getString("BC_ID");
		}

		DebugLog.debugWithTag(tag, "youTube", "youTubeId: " + youTubeId);

		// Initialise the view
		YouTubePlayerView playerView = (YouTubePlayerView) findViewById(R.id.youtube_view);

		playerView.initialize("YOUR_YOUTUBE_API_KEY", this);
	}

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider,
			YouTubePlayer player, boolean wasRestored) {

		// When wasRestored is true the player view is restoring its state
		// from a previous instance, so no video is set here.
		if (!TextUtils.isEmpty(youTubeId) && !wasRestored) {
			player.setPlayerStateChangeListener(this);
			player.a(true);
			player.a(youTubeId);
		}
	}

	@Override
	protected YouTubePlayer.Provider getPlayerProvider() {
		return (YouTubePlayerView) findViewById(R.id.youtube_view);
	}

	@Override
	public void b() {
	}

	@Override
	public void onError(YouTubePlayer.ErrorReason listener) {
	}

	@Override
	public void onLoaded(String videoId) {
	}

	@Override
	public void u_() {
	}

	@Override
	public void d() {
		finish();
	}

	@Override
	public void c() {
	}

}
