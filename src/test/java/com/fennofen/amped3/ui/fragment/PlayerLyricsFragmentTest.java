package com.fennofen.amped3.ui.fragment;

import static com.fennofen.amped3.audio.Listening.member;
import static com.fennofen.amped3.audio.Listening.play;
import static com.fennofen.amped3.audio.Listening.song;
import static com.fennofen.amped3.audio.Listening.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennofen.amped3.R;
import com.fennofen.amped3.lyrics.TextScrollView;
import com.fennofen.amped3.lyrics.data.LrcParser;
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

	/** Two LRC lines with the same time, such as a line and its translation, both keep their own text. */
	@Test
	public void linesWithTheSameTimeKeepTheirText() {
		LrcParser lrc = new LrcParser();
		lrc.parse("[00:02.00]Paper moons above the town\n[00:02.00]Lunas de papel sobre el pueblo\n");
		assertEquals(Arrays.asList("Paper moons above the town", "Lunas de papel sobre el pueblo"), lrc.getLines());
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

	/** The text of the line that the lyrics view highlights as the current one, or null. */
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

	/**
	 * Plays on to the given position, then turns to the lyrics page, which syncs the lyrics to the position.
	 * (Between syncs the view's own timer scrolls on wall-clock time; each target is at least 3 s before the next line.)
	 */
	private static void playToAndShowLyrics(MainActivity main, ViewPager pager, int position) {
		play(position - main.getMediaTime());
		assertEquals(position, main.getMediaTime());
		pager.setCurrentItem(0);
		pager.setCurrentItem(1);
	}

	/** On the player's lyrics page the highlighted line is the LRC line of the playback position, as it advances. */
	@Test
	public void lyricsFollowPlayback() throws Exception {
		MainActivity main = playing("1001");
		main.expandPlayer();
		play(1000);
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		PlayerLyricsFragment shown = (PlayerLyricsFragment) main.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":1");
		TextScrollView view = (TextScrollView) shown.getView().findViewById(R.id.lyricScrollView);
		assertTrue(until(() -> ((ViewGroup) view.getChildAt(0)).getChildCount() == 6)); // a blank lead-in, 4 lines and a blank end

		playToAndShowLyrics(main, pager, 2000);
		assertTrue(highlighted(view), until(() -> "Paper moons above the town".equals(highlighted(view))));
		playToAndShowLyrics(main, pager, 6000);
		assertTrue(highlighted(view), until(() -> "I folded one and sent it down".equals(highlighted(view))));
		playToAndShowLyrics(main, pager, 10000);
		assertTrue(highlighted(view), until(() -> "Catch it when the night is new".equals(highlighted(view))));
		playToAndShowLyrics(main, pager, 14000);
		assertTrue(highlighted(view), until(() -> "Paper moons for me and you".equals(highlighted(view))));
	}

	/** The mini player's handle opens to the full player, and Hide collapses it back to the handle. */
	@Test
	public void playerPanelExpandsAndCollapses() throws Exception {
		MainActivity main = playing("1001");
		SlidingUpPanelLayout panel = (SlidingUpPanelLayout) main.findViewById(R.id.sliding_layout);
		View handle = main.findViewById(R.id.handle);
		View player = main.findViewById(R.id.player);
		assertFalse(panel.isPanelExpanded());

		main.expandPlayer(); // as a list row that plays a track does
		play(1000);
		assertTrue(panel.isPanelExpanded());
		assertEquals(0, main.findViewById(R.id.player_layout).getTop());
		assertEquals(View.VISIBLE, player.getVisibility());
		assertEquals(View.INVISIBLE, handle.getVisibility());

		main.findViewById(R.id.hide).performClick();
		play(1000);
		assertFalse(panel.isPanelExpanded());
		assertEquals(panel.getHeight() - handle.getHeight(), main.findViewById(R.id.player_layout).getTop());
		assertEquals(View.VISIBLE, handle.getVisibility());
		assertEquals(View.INVISIBLE, player.getVisibility());
		assertEquals("Paper Moons", ((TextView) main.findViewById(R.id.line1)).getText().toString());
	}
}
