package com.fennofen.amped3.ui.fragment;

import static com.fennofen.amped3.audio.Listening.member;
import static com.fennofen.amped3.audio.Listening.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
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

	private int scrollAt(int millis) {
		activity.sendBroadcast(new Intent("RECEIVER_FRAGMENT_GENERAL").putExtra("BC_TYPE", 0).putExtra("BC_TO_DO", 3)
				.putExtra("BC_DATA", millis).putExtra("BC_STATUS", false));
		until(() -> true);
		return lyrics.getScrollY();
	}

	/** The track's LRC lyrics load from the server, and the view scrolls to the line at the player's position. */
	@Test
	public void lrcLyricsFollowPosition() {
		assertTrue(until(() -> lyrics.getVisibility() == View.VISIBLE));
		View root = fragment.getView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 120);

		int early = scrollAt(2000);
		int middle = scrollAt(9500);
		int late = scrollAt(13500);
		assertTrue(early + " < " + middle, early < middle);
		assertTrue(middle + " < " + late, middle < late);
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
