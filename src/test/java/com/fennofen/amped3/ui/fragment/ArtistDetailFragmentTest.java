/*
 * Checks the artist screen against the test server's catalogue: its top tracks and albums sections
 * are filled, and the all-tracks button starts the see-all screen. The test then opens that screen
 * with the same extras and checks that it lists every track of the artist.
 */
package com.fennofen.amped3.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fennofen.amped3.R;
import com.fennofen.amped3.start.HostRunner;
import com.fennofen.amped3.ui.activity.ArtistDetailActivity;
import com.fennofen.amped3.ui.activity.CommonSeeAllActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;

@RunWith(HostRunner.class)
public class ArtistDetailFragmentTest {

	@Test
	public void showsTopTracksAndAlbumsAndAllTracksListsEveryOne() throws Exception {
		BrowseHost.signIn("85294000006");
		Bundle extras = new Bundle();
		extras.putString("BC_ID", "11");
		extras.putString("BC_TITLE", "Mira Vale");
		// An empty image path is passed, so the screen has no image to load.
		extras.putString("BC_IMG_PATH", "");
		ArtistDetailActivity activity = BrowseHost.open(ArtistDetailActivity.class, extras);
		ViewGroup tracks = (ViewGroup) activity.findViewById(R.id.trackLayout);
		ViewGroup albums = (ViewGroup) activity.findViewById(R.id.albumLayout);
		// Three top tracks and two albums come from the server, so the test waits until both
		// sections are filled.
		BrowseHost.waitFor(() -> tracks.getChildCount() == 3 && albums.getChildCount() == 2);
		assertEquals(Arrays.asList("Paper Moons", "Slow Rivers"), BrowseHost.lines(albums));

		activity.findViewById(R.id.ArtistTrackAll).performClick();
		// The intent is only recorded by Robolectric, so the see-all screen is opened here with
		// its extras.
		Intent all = BrowseHost.started(activity);
		assertEquals("TRACK", all.getStringExtra("BC_TYPE"));
		CommonSeeAllActivity seeAll = BrowseHost.open(CommonSeeAllActivity.class, all.getExtras());
		ListView list = (ListView) seeAll.findViewById(R.id.listview);
		// The adapter is set only after loading, so it is checked for null before the rows are
		// counted.
		BrowseHost.waitFor(() -> list.getAdapter() != null && BrowseHost.rows(list).size() == 4);
		assertEquals(Arrays.asList("Call Me When It Rains", "Paper Moons", "Slow Rivers", "Sunday Colours"),
				BrowseHost.rows(list));
	}
}
