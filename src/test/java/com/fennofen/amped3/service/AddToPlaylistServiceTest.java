/*
 * Checks AddToPlaylistService through PlaylistServices.run. Adding an unknown track id is refused
 * with result 101 and leaves both the server and the local list unchanged. Adding to a playlist
 * that exists on the server but not in the local database succeeds with 100, and no thread throws
 * an uncaught exception.
 */
package com.fennofen.amped3.service;

import static com.fennofen.amped3.service.PlaylistServices.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.fennofen.amped3.session.SignedInMember;
import com.fennofen.amped3.start.HostRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class AddToPlaylistServiceTest {

	/**
	 * Returns the 100 or 101 broadcast under the service's result key, or 0 if none arrives within
	 * the default wait.
	 */
	private static int add(String playlistId, String items) throws Exception {
		return run(new Intent(app(), AddToPlaylistService.class).putExtra("PLAYLISTID", playlistId)
				.putExtra("ITEMS", items), "ADDTOPLAYLISTSERVICE_BC_RESULT");
	}

	@Test
	public void anUnknownTrackIsRefusedAndNothingIsAdded() throws Exception {
		SignedInMember.signIn("60120000722", "Typo");
		String id = create("Careful", false, trackId(0));

		// "999999" is used as a track id that is absent from the stub catalogue.
		assertEquals(101, add(id, "999999"));

		assertEquals(Arrays.asList(trackId(0)), state().playlists.get(id).items);
		assertEquals(Arrays.asList(trackId(0)), localItems(id));
	}

	@Test
	public void tracksAreAddedToAPlaylistNotStoredOnTheDevice() throws Exception {
		SignedInMember.signIn("60120000723", "Elsewhere");
		String id = create("Remote", false, trackId(0));
		// Removing the local row leaves a playlist that only the server knows about.
		db().deletePlaylist(id);
		List<Throwable> crashes = new ArrayList<>();
		// Exceptions thrown on other threads would not fail the test by themselves, so they are
		// collected and asserted empty below. The handler is reset in finally so later tests are
		// unaffected.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
		try {
			assertEquals(100, add(id, trackId(1)));
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(null);
		}
		assertTrue(state().playlists.get(id).items.contains(trackId(1)));
		assertEquals(new ArrayList<Throwable>(), crashes);
	}
}
