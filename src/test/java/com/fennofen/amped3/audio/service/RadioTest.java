package com.fennofen.amped3.audio.service;

import static com.fennofen.amped3.audio.Listening.member;
import static com.fennofen.amped3.audio.Listening.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.fennofen.amped3.audio.intf.PlayModeConst;
import com.fennofen.amped3.model.content.Song;
import com.fennofen.amped3.radio.RadioSongStore;
import com.fennofen.amped3.start.AudioPlaybackInfo;
import com.fennofen.amped3.start.HostRunner;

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
}
