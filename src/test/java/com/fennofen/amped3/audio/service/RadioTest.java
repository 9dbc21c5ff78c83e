package com.fennofen.amped3.audio.service;

import static com.fennofen.amped3.audio.Listening.member;
import static com.fennofen.amped3.audio.Listening.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.fennofen.amped3.R;
import com.fennofen.amped3.ads.AdSettings;
import com.fennofen.amped3.audio.intf.PlayModeConst;
import com.fennofen.amped3.model.content.Song;
import com.fennofen.amped3.radio.RadioSongStore;
import com.fennofen.amped3.start.AudioPlaybackInfo;
import com.fennofen.amped3.storage.HistoryPrefs;
import com.fennofen.amped3.start.Host;
import com.fennofen.amped3.start.HostRunner;
import com.fennofen.amped3.ui.Screens;
import com.fennofen.amped3.ui.activity.MainActivity;
import com.fennofen.amped3.ui.fragment.FindFragment;
import com.fennofen.amped3.ui.fragment.RadioFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(HostRunner.class)
public class RadioTest {

	private GDMusicService service;

	@Before
	public void setUp() throws Exception {
		AudioPlaybackInfo.install();
		member("Radio listener");
		service = Robolectric.buildService(GDMusicService.class).create().get();
		service.onBind(new Intent(RuntimeEnvironment.getApplication(), GDMusicService.class));
	}

	/** A genre station plays its tracks one after another by nextKey; the heard ones are kept for the Radio screen. */
	@Test
	public void genreStation() throws Exception {
		service.setPlayMode(PlayModeConst.MODE_RADIO_GENRE);
		service.playRadioSong("JAZZ");
		assertTrue(until(() -> service.isPlaying()));
		String first = service.getPlayingItemId();
		assertEquals("JAZZ", com.fennofen.amped3.audio.Listening.song(first).getGenres());

		service.playNext();
		assertTrue(until(() -> service.isPlaying() && !first.equals(service.getPlayingItemId())));
		assertEquals("Jazz", service.getPlayingSong().getRadioGenre());
		String second = service.getPlayingItemId();
		service.playNext();
		assertTrue(until(() -> service.isPlaying() && !second.equals(service.getPlayingItemId())));
		assertEquals(Arrays.asList(first, second), ids(RadioSongStore.getInstance().getSavedSongs()));
	}

	private static List<String> ids(List<Song> songs) {
		List<String> ids = new ArrayList<String>();
		for (Song song : songs) {
			ids.add(song.getId());
		}
		return ids;
	}

	/** The stations shown on the Radio screen add up in the ids My Stream leaves out. */
	@Test
	public void shownStationsAddUpInMyStreamExclusions() {
		HistoryPrefs.getInstance().setExceptionalItemIds("");
		RadioFragment radio = new RadioFragment();
		radio.saveExceptionalItemId4MyStream("11");
		radio.saveExceptionalItemId4MyStream("22");
		assertEquals("11,22", HistoryPrefs.getInstance().getExceptionalItemIds());
	}

	/** The personal station also moves on to its next track. */
	@Test
	public void surpriseMeMovesOn() throws Exception {
		service.setPlayMode(PlayModeConst.MODE_RADIO_SURPISE_ME);
		service.playRadioSurpiseMe();
		assertTrue(until(() -> service.isPlaying()));
		String first = service.getPlayingItemId();

		service.playNext();
		until(() -> service.isPlaying() && !first.equals(service.getPlayingItemId()));
		assertNotEquals(first, service.getPlayingItemId());
	}

	/** In a new session a recommended station, a genre card, Surprise me, then the player's radio button on a found song start stations shown in the player. */
	@Test
	public void stationsFromTheScreens() throws Exception {
		Host host = new Host(RuntimeEnvironment.getApplication());
		host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		MainActivity main = (MainActivity) host.current();
		AdSettings.setAudioAdStartCount(0); // no audio ad between the stations
		String[] taps = {"Rock", "Jazz", "Surprise me", "Call Me When It Rains"};
		String[] stations = {"Rock", "Jazz", null, "Pop"}; // Surprise me: the member's own station
		for (int i = 0; i < taps.length; i++) {
			String tap = taps[i];
			String before = main.getPlayingSong() == null ? "" : String.valueOf(main.getPlayingSong().getRadioGenre());
			main.showFragment(i < 3 ? new RadioFragment() : new FindFragment());
			host.pump();
			if (i == 3) {
				Screens.waitFor(() -> host.find("searchEdit") != null);
				host.type("searchEdit", "call me", System.out);
				((TextView) host.find("searchEdit")).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
			}
			Screens.waitFor(() -> host.find(tap) != null); // once the station's dialog before has gone
			host.tap(tap, System.out);
			if (i == 3) {
				Screens.waitFor(() -> main.isPlaying() && tap.equals(main.getPlayingSong().getName()) && showsPlayingSong(main));
				main.findViewById(R.id.player_layout).findViewById(R.id.radio).performClick();
			}
			String station = stations[i];
			Screens.waitFor(() -> main.getPlayingSong() != null && !before.equals(String.valueOf(main.getPlayingSong().getRadioGenre()))
					&& (station == null || station.equals(main.getPlayingSong().getRadioGenre())) && showsPlayingSong(main));
		}
	}

	/** The player panel is shown, with the playing song's name on its handle or, expanded, on the player. */
	private static boolean showsPlayingSong(MainActivity main) {
		TextView line1 = (TextView) main.findViewById(R.id.handle).findViewById(R.id.line1);
		TextView name = line1.isShown() ? line1 : (TextView) main.findViewById(R.id.player).findViewById(R.id.title);
		return name.isShown() && name.getText().toString().equals(main.getPlayingSong().getName());
	}
}
