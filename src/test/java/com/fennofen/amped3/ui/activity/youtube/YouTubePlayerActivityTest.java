package com.fennofen.amped3.ui.activity.youtube;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.fennofen.amped3.R;
import com.fennofen.amped3.audio.Listening;
import com.fennofen.amped3.start.AudioPlaybackInfo;
import com.fennofen.amped3.start.Host;
import com.fennofen.amped3.start.HostRunner;
import com.fennofen.amped3.ui.Screens;
import com.fennofen.amped3.ui.activity.MainActivity;
import com.fennofen.amped3.ui.fragment.FindFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(HostRunner.class)
public class YouTubePlayerActivityTest {

	/** The video of the current track (its id from the link's v= parameter) plays full screen in the player. */
	@Test
	public void playsGivenVideo() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), YouTubePlayerActivity.class).putExtra("BC_ID", "dQw4w9WgXcQ");
		YouTubePlayerActivity activity = Robolectric.buildActivity(YouTubePlayerActivity.class, intent).setup().get();

		ViewGroup player = (ViewGroup) activity.findViewById(R.id.youtube_view);
		assertEquals("YouTube video dQw4w9WgXcQ (fullscreen)", ((TextView) player.getChildAt(0)).getText().toString());
	}

	/** A found track that has a video (Call Me When It Rains, catalogue.json) shows the player's video button, which opens its video. */
	@Test
	public void theVideoButtonOpensTheTracksVideo() throws Exception {
		AudioPlaybackInfo.install();
		Listening.member("Video watcher");
		Host host = new Host(RuntimeEnvironment.getApplication());
		host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		((MainActivity) host.current()).showFragment(new FindFragment());
		host.pump();
		host.type("searchEdit", "call me", System.out);
		((TextView) host.find("searchEdit")).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Screens.waitFor(() -> host.find("Call Me When It Rains") != null);
		host.tap("Call Me When It Rains", System.out);
		Screens.waitFor(() -> host.find("video") != null);

		host.tap("video", System.out);
		Screens.waitFor(() -> {
			host.pump(); // starts the screen the app asks for
			return host.current() instanceof YouTubePlayerActivity;
		});
		ViewGroup player = (ViewGroup) host.current().findViewById(R.id.youtube_view);
		assertEquals("YouTube video cAllMeWhEn2 (fullscreen)", ((TextView) player.getChildAt(0)).getText().toString());
	}
}
