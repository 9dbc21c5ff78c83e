/*
 * Checks that FollowService refuses a member's request to follow their own shared playlist,
 * reporting 101 and leaving the member out of its subscribers.
 */
package com.fennofen.amped3.service;

import static com.fennofen.amped3.service.PlaylistServices.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.fennofen.amped3.session.SignedInMember;
import com.fennofen.amped3.start.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class FollowPlaylistTest {

	/**
	 * action goes in as BC_TO_DO; these tests use 206 to follow and 207 to unfollow.
	 */
	private static int follow(String playlistId, int action) throws Exception {
		return run(new Intent(app(), FollowService.class).putExtra("BC_ID", playlistId).putExtra("BC_TYPE", "PLAYLIST")
				.putExtra("BC_TO_DO", action).putExtra("BC_TITLE", "Shared one"), "FOLLOWSERVICE_BC_RESULT");
	}

	@Test
	public void followingMyOwnPlaylistFails() throws Exception {
		SignedInMember me = SignedInMember.signIn("60120000733", "Self");
		String id = create("Mine", true, trackId(0));

		assertEquals(101, follow(id, 206));
		assertFalse(state().playlists.get(id).subscribers.contains(me.memberId));
	}
}
