/*
 * Checks the album screen against the test server's catalogue: its track rows and header, and the
 * following ribbon for a followed album. It also walks the More menus from the album to its artist
 * and on to the similar-artists screen.
 */
package com.fennofen.amped3.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fennofen.amped3.R;
import com.fennofen.amped3.session.SignedInMember;
import com.fennofen.amped3.start.Host;
import com.fennofen.amped3.start.HostRunner;
import com.fennofen.amped3.ui.activity.AlbumDetailActivity;
import com.fennofen.amped3.ui.activity.SimilarityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

@RunWith(HostRunner.class)
public class AlbumDetailFragmentTest {

	@Test
	public void listsTheAlbumTracksInOrderAndShowsWhetherItIsFollowed() throws Exception {
		SignedInMember member = BrowseHost.signIn("85294000005");
		// The follow is added straight to the server state, so the ribbon can only come from
		// loading it back.
		HostRunner.server().state().members.get(member.memberId).following.add("ALBUM:101");
		Bundle extras = new Bundle();
		extras.putString("BC_ID", "101");
		extras.putString("BC_TITLE", "Paper Moons");
		extras.putString("BC_DATA", "Mira Vale");
		AlbumDetailActivity activity = BrowseHost.open(AlbumDetailActivity.class, extras);
		ListView list = (ListView) activity.findViewById(R.id.listview);
		// Waits for both the three rows and the ribbon, since they arrive from the server
		// separately.
		BrowseHost.waitFor(() -> BrowseHost.rows(list).size() == 3
				&& activity.findViewById(R.id.followingRibbon).getVisibility() == View.VISIBLE);

		assertEquals(Arrays.asList("Paper Moons", "Call Me When It Rains", "Sunday Colours"), BrowseHost.rows(list));
		// The header is the track count followed by the tracks title.
		assertEquals("3 " + activity.getString(R.string.title_tracks),
				((TextView) activity.findViewById(R.id.header2)).getText().toString());
	}

	/** Once the album has loaded, More opens its sheet; "more from artist" opens the artist, whose More opens its own. */
	@Test
	public void moreOpensTheAlbumsAndThenTheArtistsSheet() throws Exception {
		// The Host is created before signing in, so the services screens bind to are registered
		// first.
		Host host = new Host(RuntimeEnvironment.getApplication());
		SignedInMember.signIn("85294000007", "More");
		host.launch(new Intent(RuntimeEnvironment.getApplication(), AlbumDetailActivity.class).putExtra("BC_ID", "101")
				.putExtra("BC_TITLE", "Paper Moons").putExtra("BC_DATA", "Mira Vale"));
		PrintStream out = new PrintStream(new ByteArrayOutputStream());
		// Each tap waits for its item to exist and be enabled, since More is only usable once the
		// album or artist has loaded.
		for (String tap : new String[] {"More", "More from artist", "More", "See similar artist"}) {
			BrowseHost.waitFor(() -> host.find(tap) != null && host.find(tap).isEnabled());
			host.tap(tap, out);
			host.pump();
		}
		assertEquals(SimilarityActivity.class, host.current().getClass());
		// "11" is the artist id that the artist test opens for the same artist.
		assertEquals("11", host.current().getIntent().getStringExtra("BC_ID"));
	}
}
