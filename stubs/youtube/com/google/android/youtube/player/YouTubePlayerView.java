// Stand-in for the YouTube Android Player API's YouTubePlayerView (com.google.android.youtube.player.YouTubePlayerView).
// Only the members the app calls. The video itself is played by the YouTube app on the host; this view takes
// the video id, shows it, and reports loading/loaded/started to the listener.
package com.google.android.youtube.player;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

	private final TextView videoView;

	public YouTubePlayerView(Context context) {
		this(context, null);
	}

	public YouTubePlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		videoView = new TextView(context);
		videoView.setGravity(Gravity.CENTER);
		addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
		if (TextUtils.isEmpty(developerKey)) {
			listener.onInitializationFailure(this, YouTubeInitializationResult.INTERNAL_ERROR);
			return;
		}
		listener.onInitializationSuccess(this, new Player(), false);
	}

	private class Player implements YouTubePlayer {
		private PlayerStateChangeListener listener;
		private boolean fullscreen;

		@Override
		public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
			this.listener = listener;
		}

		@Override
		public void a(boolean fullscreen) {
			this.fullscreen = fullscreen;
		}

		@Override
		public void a(String videoId) {
			if (listener != null) {
				listener.b();
			}
			videoView.setText("YouTube video " + videoId + (fullscreen ? " (fullscreen)" : ""));
			if (listener != null) {
				listener.onLoaded(videoId);
				listener.c();
			}
		}
	}
}
