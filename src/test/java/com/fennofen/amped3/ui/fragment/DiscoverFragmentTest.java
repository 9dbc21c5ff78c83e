/*
 * Drives the Discover screen through BrowseHost and checks what it shows and what its cards open.
 * Each test signs in, shows a DiscoverFragment and waits for a section layout to become visible
 * before reading views. A click is checked through the intent it starts, which is then launched to
 * check the next screen's list. The card helper scans the fragment's child fragments, so it can
 * only find cards once the sections have been added.
 */
package com.fennofen.amped3.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fennofen.amped3.R;
import com.fennofen.amped3.start.AudioPlaybackInfo;
import com.fennofen.amped3.start.Host;
import com.fennofen.amped3.start.HostRunner;
import com.fennofen.amped3.ui.activity.AlbumDetailActivity;
import com.fennofen.amped3.ui.activity.DiscoverDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(HostRunner.class)
public class DiscoverFragmentTest {

	@Test
	public void showsTheMenuSectionsAndOpensACardAndTheWholeSection() throws Exception {
		BrowseHost.signIn("85294000001");
		DiscoverFragment discover = BrowseHost.shown(new DiscoverFragment());
		// No view is read until New Releases is visible, since the pager counts below depend on
		// the loaded menu.
		BrowseHost.waitFor(() -> discover.getView().findViewById(R.id.newReleasesLayout).getVisibility() == View.VISIBLE);
		View view = discover.getView();

		assertEquals("New Releases", ((TextView) view.findViewById(R.id.newReleasesTitle)).getText().toString());
		assertEquals(2, ((ViewPager) view.findViewById(R.id.newReleasesPager)).getAdapter().getCount());
		assertEquals(4, ((ViewPager) view.findViewById(R.id.genreRadioPager)).getAdapter().getCount());
		assertEquals("no playlist in the menu", View.GONE, view.findViewById(R.id.popularPlaylistsLayout).getVisibility());

		// The click goes to the card's R.id.layout view, not to the fragment root. If no ALBUM
		// card with item id 104 exists, card returns null and this line throws.
		card(discover, "104", "ALBUM").getView().findViewById(R.id.layout).performClick();
		Intent album = BrowseHost.started(discover.getActivity());
		assertEquals(AlbumDetailActivity.class.getName(), album.getComponent().getClassName());
		assertEquals("Slow Rivers", album.getStringExtra("BC_TITLE"));
		assertEquals("Mira Vale", album.getStringExtra("BC_DATA"));

		view.findViewById(R.id.popularTracksAll).performClick();
		Intent all = BrowseHost.started(discover.getActivity());
		assertEquals("POPULAR_TRACKS", all.getStringExtra("BC_ID"));
		// Opens the detail screen with the same extras the click carried, so it is given the
		// section named by BC_ID.
		DiscoverDetailActivity detail = BrowseHost.open(DiscoverDetailActivity.class, all.getExtras());
		ListView list = (ListView) detail.findViewById(R.id.listview);
		BrowseHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
		assertEquals(Arrays.asList("Paper Moons", "Night Ferry", "Blue Hours", "Call Me When It Rains"), BrowseHost.rows(list));
	}

	@Test
	public void moodAndGenreCardsListTheirTracksAndATapPlaysOne() throws Exception {
		BrowseHost.signIn("85294000002");
		DiscoverFragment discover = BrowseHost.shown(new DiscoverFragment());
		BrowseHost.waitFor(() -> discover.getView().findViewById(R.id.genreLayout).getVisibility() == View.VISIBLE);
		Host host = new Host(RuntimeEnvironment.getApplication());
		// Each row is an id, a section type, then the titles expected in order. For the POP row,
		// subList(2, 5) gives its three titles, and the last of them is the row tapped.
		String[][] cards = { { "CHILL", "MOOD", "Slow Rivers" }, { "POP", "GENRE", "Paper Moons", "Call Me When It Rains", "Sunday Colours" } };
		for (String[] card : cards) {
			card(discover, card[0], card[1]).getView().findViewById(R.id.layout).performClick();
			host.launch(BrowseHost.started(discover.getActivity()));
			ListView list = (ListView) host.current().findViewById(R.id.listview);
			// Polls at most 50 times with waitFor(0.1) and then compares anyway, so a list that
			// never fills fails on the assertion instead of hanging.
			for (int i = 0; i < 50 && list.getAdapter().getCount() == 0; i++) {
				host.waitFor(0.1);
			}
			assertEquals(Arrays.asList(card).subList(2, card.length), BrowseHost.rows(list));

			// The count before the tap is the baseline. The loop below waits for it to grow, and
			// if it never does, the assertion message prints the opened list.
			int played = AudioPlaybackInfo.opened().size();
			host.tap(card[card.length - 1], System.out);
			for (int i = 0; i < 50 && AudioPlaybackInfo.opened().size() == played; i++) {
				host.waitFor(0.1);
			}
			assertTrue(AudioPlaybackInfo.opened().toString(), AudioPlaybackInfo.opened().size() > played);
		}
	}

	/** The Discover card of this item id, in a section of this type. */
	static CardFragment card(DiscoverFragment discover, String id, String type) {
		for (Fragment f : discover.getChildFragmentManager().getFragments()) {
			// Checks item for null first, because a card with no item would throw on getId. The id
			// and the TYPE argument must both match, so a card with the same id under another TYPE
			// is skipped.
			if (f instanceof CardFragment && ((CardFragment) f).item != null && id.equals(((CardFragment) f).item.getId())
					&& type.equals(f.getArguments().getString("TYPE"))) {
				return (CardFragment) f;
			}
		}
		return null;
	}
}
