// Stand-in for the YouTube Android Player API's YouTubeBaseActivity (com.google.android.youtube.player.YouTubeBaseActivity).
// Only what the app uses: a plain Activity base for activities holding a YouTubePlayerView.
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
