/*
 * Checks that SyncPlaylistService copies the member's server playlists, with their names, item
 * order and shared flags, into the local database. It also checks that purchases are brought in
 * and that a local playlist unknown to the server is removed. The server data is created directly
 * through the stub API and its state. The test then starts the service and polls until both
 * playlists are Active and the purchase is present.
 */
package com.fennofen.amped3.service;

import static com.fennofen.amped3.service.PlaylistServices.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.fennofen.amped3.model.content.Playlist;
import com.fennofen.amped3.model.content.Song;
import com.fennofen.amped3.session.SignedInMember;
import com.fennofen.amped3.start.HostRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class SyncPlaylistServiceTest {

	/** A playlist made on the server only (as from another device). */
	private static String serverPlaylist(SignedInMember me, String name, String items, boolean shared) throws Exception {
		// Name and items go into the query string as they are; the returned JSON's playlistID is
		// the server id.
		return SignedInMember.call("POST", HostRunner.server().baseUrl() + "OTT_API/createPlaylist.php?name=" + name
				+ "&items=" + items + "&memberID=" + me.memberId + "&shared=" + shared, me.token, null)
				.get("playlistID").getAsString();
	}

	@Test
	public void myServerPlaylistsAndPurchasesAreBroughtIntoTheDatabase() throws Exception {
		SignedInMember me = SignedInMember.signIn("60120000741", "Syncer");
		// The items are given in reverse catalogue order, to check that the sync keeps the
		// server's order.
		String first = serverPlaylist(me, "Morning", trackId(1) + "," + trackId(0), false);
		String second = serverPlaylist(me, "Evening", trackId(2), true);
		// The purchase is added straight to the server state, with no purchase call.
		state().members.get(me.memberId).purchases.add(trackId(3));
		// A local Active playlist that the server does not have; the sync is expected to remove
		// it.
		Playlist gone = new Playlist();
		gone.setId("gone-1");
		gone.setName("Deleted elsewhere");
		gone.setMemberId(me.memberId);
		gone.setStatus("Active");
		gone.setLastModifyDateTime("2020-01-01 00:00:00");
		db().syncPlaylists(new ArrayList<>(Arrays.asList(gone)));
		assertNotNull(db().getPlaylist("gone-1"));

		app().startService(new Intent(app(), SyncPlaylistService.class));
		// Polls in 200 ms steps, up to 40 times (about eight seconds), until both playlists are
		// synced and the purchased track is local.
		for (int i = 0; i < 40 && !(synced(first) && synced(second) && purchased(trackId(3))); i++) {
			settle(200);
		}

		assertEquals(Arrays.asList(trackId(1), trackId(0)), localItems(first));
		assertEquals(Arrays.asList(trackId(2)), localItems(second));
		assertEquals("Morning", db().getPlaylist(first).getName());
		assertEquals("Active", db().getPlaylist(first).getStatus());
		assertFalse(db().getPlaylist(first).isShared());
		assertTrue(db().getPlaylist(second).isShared());
		assertNull(db().getPlaylist("gone-1"));
		assertTrue(purchased(trackId(3)));
	}

	private static boolean synced(String id) {
		Playlist p = db().getPlaylist(id);
		// A playlist counts as synced only once it exists locally with status Active.
		return p != null && "Active".equals(p.getStatus());
	}

	private static boolean purchased(String trackId) {
		List<Song> songs = db().getPurchasedSongs();
		// A null song list is treated as no purchases.
		if (songs != null) {
			for (Song s : songs) {
				if (s.getId().equals(trackId)) {
					return true;
				}
			}
		}
		return false;
	}
}
