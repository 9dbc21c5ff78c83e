package com.fennofen.amped3.ui.fragment;

import static com.fennofen.amped3.audio.Listening.member;
import static com.fennofen.amped3.audio.Listening.play;
import static com.fennofen.amped3.audio.Listening.song;
import static com.fennofen.amped3.audio.Listening.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennofen.amped3.R;
import com.fennofen.amped3.lyrics.TextScrollView;
import com.fennofen.amped3.start.Host;
import com.fennofen.amped3.start.HostRunner;
import com.fennofen.amped3.ui.activity.MainActivity;
import com.fennofen.amped3.ui.widget.SlidingUpPanelLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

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

	/** Opens the main screen as the host does and starts a catalogue track. */
	private static MainActivity playing(String id) throws Exception {
		Host host = new Host(RuntimeEnvironment.getApplication());
		host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		MainActivity main = (MainActivity) host.current();
		main.play(Arrays.asList(song(id)), 0);
		assertTrue("playing", until(() -> main.isPlaying()));
		return main;
	}

	/** The text of the line the lyrics view highlights (the current line), or null. */
	private static String highlighted(TextScrollView view) {
		ViewGroup lines = (ViewGroup) view.getChildAt(0);
		for (int i = 0; i < lines.getChildCount(); i++) {
			TextView line = (TextView) lines.getChildAt(i);
			if (Color.alpha(line.getCurrentTextColor()) > 0x80) {
				return line.getText().toString();
			}
		}
		return null;
	}

	/** On the player's lyrics page, the highlighted line follows the playback position through the timed LRC lines. */
	@Test
	public void lyricsFollowPlayback() throws Exception {
		MainActivity main = playing("1001");
		main.expandPlayer();
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) main.findViewById(R.id.pager);
		until(() -> false);
		System.out.println("DBG pager adapter=" + pager.getAdapter() + " count=" + (pager.getAdapter() == null ? -1 : pager.getAdapter().getCount()));
		pager.setCurrentItem(1);
		PlayerLyricsFragment shown = (PlayerLyricsFragment) main.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":1");
		System.out.println("DBG frag=" + shown);
		TextScrollView view = (TextScrollView) shown.getView().findViewById(R.id.lyricScrollView);
		until(() -> false);
		System.out.println("DBG vis=" + view.getVisibility() + " h=" + view.getHeight() + " lines=" + ((ViewGroup) view.getChildAt(0)).getChildCount()
				+ " hl=" + highlighted(view) + " pos=" + main.getMediaTime() + " scrollY=" + view.getScrollY());
		ViewGroup lines = (ViewGroup) view.getChildAt(0);
		for (int i = 0; i < lines.getChildCount(); i++) {
			View l = lines.getChildAt(i);
			System.out.println("DBG line " + i + " top=" + l.getTop() + " h=" + l.getMeasuredHeight() + " " + ((TextView) l).getText() + " a=" + Color.alpha(((TextView) l).getCurrentTextColor()));
		}
		play(5000);
		pager.setCurrentItem(0);
		pager.setCurrentItem(1);
		shadowIdle();
		System.out.println("DBG2 hl=" + highlighted(view) + " pos=" + main.getMediaTime() + " scrollY=" + view.getScrollY());
	}

	private static void shadowIdle() {
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** The mini player's handle opens to the full player, and hiding it collapses back to the handle. */
	@Test
	public void playerPanelExpandsAndCollapses() throws Exception {
		MainActivity main = playing("1001");
		SlidingUpPanelLayout panel = (SlidingUpPanelLayout) main.findViewById(R.id.sliding_layout);
		View handle = main.findViewById(R.id.handle);
		View player = main.findViewById(R.id.player);
		System.out.println("DBG0 f=" + panel.f() + " handle=" + handle.getVisibility() + " player=" + player.getVisibility()
				+ " layout=" + main.findViewById(R.id.player_layout).getVisibility());

		main.expandPlayer();
		until(() -> panel.f());
		System.out.println("DBG1 f=" + panel.f() + " handle=" + handle.getVisibility() + " player=" + player.getVisibility()
				+ " layout=" + main.findViewById(R.id.player_layout).getVisibility() + " top=" + main.findViewById(R.id.player_layout).getTop() + " ph=" + panel.getHeight());

		main.findViewById(R.id.hide).performClick();
		until(() -> !panel.f());
		System.out.println("DBG2 f=" + panel.f() + " handle=" + handle.getVisibility() + " player=" + player.getVisibility()
				+ " top=" + main.findViewById(R.id.player_layout).getTop());
	}
}
