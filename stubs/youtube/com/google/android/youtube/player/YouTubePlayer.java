// Stand-in for the YouTube Android Player API's YouTubePlayer (com.google.android.youtube.player.YouTubePlayer).
// Only the members the app calls, under the (shortened) names the app calls them by:
//   a(boolean) = setFullscreen, a(String) = loadVideo;
//   PlayerStateChangeListener: b() = onLoading, u_() = onAdStarted, c() = onVideoStarted, d() = onVideoEnded.
package com.google.android.youtube.player;

public interface YouTubePlayer {

	interface Provider {
		void initialize(String developerKey, OnInitializedListener listener);
	}

	interface OnInitializedListener {
		void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

		void onInitializationFailure(Provider provider, YouTubeInitializationResult errorReason);
	}

	enum ErrorReason {
		EMPTY_PLAYLIST,
		NOT_PLAYABLE,
		UNKNOWN
	}

	interface PlayerStateChangeListener {
		void b();

		void onLoaded(String videoId);

		void u_();

		void c();

		void d();

		void onError(ErrorReason reason);
	}

	void setPlayerStateChangeListener(PlayerStateChangeListener listener);

	void a(boolean fullscreen);

	void a(String videoId);
}
