/*
 * Checks CreatePlaylistService. Copying an album must produce a shared playlist whose items follow
 * track order, both on the server and in the local database. An empty name must produce no result
 * and no new playlist. A failed track fetch must be reported through a result broadcast.
 */
package com.fennofen.amped3.service;

import static com.fennofen.amped3.service.PlaylistServices.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.android.volley.NoConnectionError;
import com.fennofen.amped3.model.content.Playlist;
import com.fennofen.amped3.session.SignedInMember;
import com.fennofen.amped3.start.HostRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import stubs.server.State;

@RunWith(HostRunner.class)
public class CreatePlaylistServiceTest {

	@Test
	public void copyingAnAlbumPutsItsTracksInTrackOrder() throws Exception {
		SignedInMember.signIn("60120000702", "Copier");
		State.Album album = state().catalogue.albums.get(0);
		List<State.Track> tracks = new ArrayList<>();
		for (State.Track t : state().catalogue.tracks) {
			// Picks the album's tracks from the catalogue and sorts them by trackNumber; this is
			// the order the service is expected to copy them in.
			if (t.albumId == album.id) {
				tracks.add(t);
			}
		}
		tracks.sort((a, b) -> a.trackNumber - b.trackNumber);
		List<String> expected = new ArrayList<>();
		for (State.Track t : tracks) {
			expected.add(String.valueOf(t.id));
		}

		// ALBUM_ID is passed instead of ITEMS, so the service has to look up the album's tracks
		// itself.
		int result = run(new Intent(app(), CreatePlaylistService.class).putExtra("PLAYLIST_NAME", "Whole album")
				.putExtra("SHARED", true).putExtra("ALBUM_ID", String.valueOf(album.id)), "CREATEPLAYLISTSERVICE_BC_RESULT");

		assertEquals(100, result);
		State.Playlist onServer = null;
		// The result broadcast carries no id, so the playlist is found by its name; if two
		// playlists share the name, the last one seen wins.
		for (State.Playlist p : state().playlists.values()) {
			if (p.name.equals("Whole album")) {
				onServer = p;
			}
		}
		assertNotNull(onServer);
		assertTrue(onServer.shared);
		assertEquals(expected, onServer.items);
		assertEquals(expected, localItems(onServer.playlistID));
	}

	@Test
	public void anEmptyNameCreatesNothing() throws Exception {
		SignedInMember.signIn("60120000703", "Nameless");
		int before = state().playlists.size();

		// A shorter 1500 ms wait is used because no result broadcast is expected.
		int result = run(new Intent(app(), CreatePlaylistService.class).putExtra("PLAYLIST_NAME", "")
				.putExtra("ITEMS", trackId(0)), "CREATEPLAYLISTSERVICE_BC_RESULT", 1500);

		// 0 means no 100 or 101 arrived within the wait, and the server's playlist count is
		// unchanged.
		assertEquals(0, result);
		assertEquals(before, state().playlists.size());
	}

	/** Fetching the tracks to copy into the new playlist fails: the service reports the failure, not "in progress" for ever. */
	@Test
	public void aFailedTrackFetchIsReported() {
		// The service is created but not started, so the listener's broadcast is the only one
		// under test.
		CreatePlaylistService service = Robolectric.buildService(CreatePlaylistService.class).create().get();
		new CopyItemsErrorListener(service, service).onErrorResponse(new NoConnectionError());
		List<Intent> sent = shadowOf(app()).getBroadcastIntents();
		// Reads the latest broadcast; if the key is missing, the default of 0 makes the assertion
		// fail.
		assertEquals(101, sent.get(sent.size() - 1).getIntExtra("CREATEPLAYLISTSERVICE_BC_RESULT", 0));
	}
}
