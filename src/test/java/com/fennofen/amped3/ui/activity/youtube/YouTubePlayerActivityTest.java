package com.fennofen.amped3.ui.activity.youtube;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennofen.amped3.R;
import com.fennofen.amped3.start.HostRunner;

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
}
