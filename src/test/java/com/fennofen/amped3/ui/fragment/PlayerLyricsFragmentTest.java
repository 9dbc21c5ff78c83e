package com.fennofen.amped3.ui.fragment;

import static com.fennofen.amped3.audio.Listening.member;
import static com.fennofen.amped3.audio.Listening.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.fennofen.amped3.R;
import com.fennofen.amped3.lyrics.TextScrollView;
import com.fennofen.amped3.start.HostRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import roboguice.activity.RoboFragmentActivity;

@RunWith(HostRunner.class)
public class PlayerLyricsFragmentTest {

	private FragmentActivity activity;
	private PlayerLyricsFragment fragment;
	private TextScrollView lyrics;

	@Before
	public void setUp() throws Exception {
		member("Lyrics reader");
		activity = Robolectric.buildActivity(RoboFragmentActivity.class).setup().get();
		fragment = new PlayerLyricsFragment();
		fragment.setArguments(args("1001", false));
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		lyrics = (TextScrollView) fragment.getView().findViewById(R.id.lyricScrollView);
	}

	private static Bundle args(String id, boolean premiumOnly) {
		Bundle args = new Bundle();
		args.putString("BC_ID", id);
		args.putString("BC_TITLE", "Song " + id);
		args.putBoolean("BC_STATUS", premiumOnly);
		args.putBoolean("BC_PURCHASED", false);
		return args;
	}

	/** The track's LRC lyrics load from the server into the timed, scrolling lyrics view. */
	@Test
	public void lrcLyricsLoad() {
		assertTrue(until(() -> lyrics.getVisibility() == View.VISIBLE));

		assertEquals(View.GONE, fragment.getView().findViewById(R.id.noLyrics).getVisibility());
		assertEquals(View.GONE, fragment.getView().findViewById(R.id.txtScrollView).getVisibility());
	}

	/** A premium-only track's lyrics are not shown on the free plan. */
	@Test
	public void premiumOnlyLyricsHiddenOnFreePlan() {
		assertTrue(until(() -> lyrics.getVisibility() == View.VISIBLE));
		fragment.getArguments().putAll(args("1003", true));
		fragment.update(null);

		assertEquals(View.GONE, lyrics.getVisibility());
		assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.noLyrics).getVisibility());
	}
}
