/*
 * Seeds a song-id look-up on the server for the signed-in member and a recent search term on the
 * device, then opens FindHistoryActivity to check both. Tapping a term is expected to put it into
 * AppPrefs as the search text and to finish the activity.
 */
package com.fennofen.amped3.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ListView;

import com.fennofen.amped3.R;
import com.fennofen.amped3.session.SignedInMember;
import com.fennofen.amped3.songId.search.RecentSearches;
import com.fennofen.amped3.start.HostRunner;
import com.fennofen.amped3.ui.activity.FindHistoryActivity;
import com.fennofen.amped3.util.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(HostRunner.class)
public class FindHistoryFragmentTest {

	@Test
	public void listsTheSongIdLookUpsAndATappedTermGoesBackToTheSearchBox() throws Exception {
		SignedInMember member = BrowseHost.signIn("85294000004");
		Map<String, Object> preview = new LinkedHashMap<>();
		preview.put("ItemID", "1004");
		preview.put("ItemName", "Night Ferry");
		preview.put("ArtistName", "The Lantern Club");
		Map<String, Object> lookUp = new LinkedHashMap<>();
		lookUp.put("identifier", "h1");
		lookUp.put("dateTime", "2026-12-01T10:15:00.000+0000");
		lookUp.put("preview", preview);
		lookUp.put("result", "FOUND");
		// The look-up goes straight into the server state under this member's id, so the history
		// screen must fetch it before it can show it.
		HostRunner.server().state().members.get(member.memberId).searches.add(lookUp);
		RecentSearches.getInstance().addSearch("ferry");

		FindHistoryActivity activity = BrowseHost.open(FindHistoryActivity.class, null);
		ListView list = (ListView) activity.findViewById(R.id.listview);
		// List headers count in the adapter, so only a count above the header count means that a
		// look-up row has arrived.
		BrowseHost.waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount());
		assertEquals(Collections.singletonList("Night Ferry"), BrowseHost.rows(list));

		ViewGroup terms = (ViewGroup) activity.findViewById(R.id.historyHeaderLayout);
		// This is the last child's index. Since ferry was added last, it is the view tapped below.
		int last = terms.getChildCount() - 1;
		assertEquals("the newest term last", "ferry", BrowseHost.lines(terms).get(last));
		terms.getChildAt(last).performClick();
		assertEquals("ferry", AppPrefs.getSearchText());
		assertTrue(activity.isFinishing());
	}
}
