/*
 * Checks the playlist update service end to end. Each test signs a member in, creates a playlist
 * with the PlaylistServices helpers and sends the service an intent. It then compares the returned
 * code with the playlist as the server state and the local database hold it. The first test edits
 * its own playlist; the second signs in another member before asking for a rename.
 */
package com.fennofen.amped3.service;

import static com.fennofen.amped3.service.PlaylistServices.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.fennofen.amped3.model.content.EditPlaylistItems;
import com.fennofen.amped3.model.content.Playlist;
import com.fennofen.amped3.session.SignedInMember;
import com.fennofen.amped3.start.HostRunner;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class UpdatePlaylistServiceTest {

	/**
	 * Builds the service intent from a type code and the playlist, and adds the edit only when one
	 * is given. It returns what run yields for that intent and the result broadcast action name.
	 */
	private static int update(Playlist playlist, int type, EditPlaylistItems edit) throws Exception {
		Intent intent = new Intent(app(), UpdatePlaylistService.class).putExtra("BC_TYPE", type)
				.putExtra("PLAYLIST", playlist);
		if (edit != null) {
			intent.putExtra("EDIT_ITEM", edit);
		}
		return run(intent, "ADDTOPLAYLISTSERVICE_BC_RESULT");
	}

	@Test
	public void reorderingAndRemovingChangesTheServerAndTheLocalList() throws Exception {
		SignedInMember.signIn("60120000711", "Editor");
		String a = trackId(0), b = trackId(1), c = trackId(2);
		String id = create("To edit", false, a + "," + b + "," + c);

		EditPlaylistItems edit = new EditPlaylistItems();
		// Of a, b and c, b is removed and c moves ahead of a, so the list should read c, a with
		// two tracks.
		edit.setReOrderedItemIds(c + "," + a);
		edit.setRemovedItemIds(b);
		assertEquals(100, update(db().getPlaylist(id), 32, edit));

		assertEquals(Arrays.asList(c, a), state().playlists.get(id).items);
		assertEquals(Arrays.asList(c, a), localItems(id));
		assertEquals(2, db().getPlaylist(id).getNumberOfTracks());
	}

	@Test
	public void anotherMembersPlaylistIsNotChanged() throws Exception {
		SignedInMember.signIn("60120000713", "Owner");
		String id = create("Not yours", true, trackId(0));
		Playlist playlist = db().getPlaylist(id);
		SignedInMember.signIn("60120000714", "Intruder");

		playlist.setName("Taken");
		// The rename to Taken is sent while a different member is signed in, and the server's name
		// must stay as created.
		assertEquals(101, update(playlist, 31, null));

		assertEquals("Not yours", state().playlists.get(id).name);
	}
}
