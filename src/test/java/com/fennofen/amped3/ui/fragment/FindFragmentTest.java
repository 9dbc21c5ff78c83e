/*
 * Checks the search fragment by typing into searchEdit and calling onEditorAction with
 * IME_ACTION_SEARCH directly, as the keyboard's search key would. One test follows a match into
 * FindAllActivity; the other checks that an empty query leaves the screen as it was.
 */
package com.fennofen.amped3.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;

import com.fennofen.amped3.R;
import com.fennofen.amped3.start.HostRunner;
import com.fennofen.amped3.ui.activity.FindAllActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;
import java.util.Collections;

@RunWith(HostRunner.class)
public class FindFragmentTest {

	@Test
	public void searchShowsWhatMatchesAndAllListsEveryMatchingTrack() throws Exception {
		BrowseHost.signIn("85294000002");
		FindFragment find = BrowseHost.shown(new FindFragment());
		find.searchEdit.setText("moon");
		find.onEditorAction(find.searchEdit, EditorInfo.IME_ACTION_SEARCH, null);
		// Waiting on trackAll's visibility lets the results arrive before the lists are read.
		BrowseHost.waitFor(() -> find.trackAll.getVisibility() == View.VISIBLE);

		assertEquals(Arrays.asList("Paper Moons", "Call Me When It Rains", "Sunday Colours"), BrowseHost.lines(find.tracks));
		assertEquals(Collections.singletonList("Paper Moons"), BrowseHost.lines(find.albums));
		assertEquals("no artist matches", View.VISIBLE, find.artistsFrameLayout.getVisibility());

		find.trackAll.performClick();
		Intent all = BrowseHost.started(find.getActivity());
		// The query travels to FindAllActivity as BC_DATA, inside the extras reused below.
		assertEquals("moon", all.getStringExtra("BC_DATA"));
		FindAllActivity activity = BrowseHost.open(FindAllActivity.class, all.getExtras());
		ListView list = (ListView) activity.findViewById(R.id.listview);
		// The check is >= 3 rather than == 3, so the wait ends once the rows are there; the exact
		// list is compared next.
		BrowseHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 3);
		assertEquals(Arrays.asList("Paper Moons", "Call Me When It Rains", "Sunday Colours"), BrowseHost.rows(list));
	}

	@Test
	public void anEmptyQueryIsNotSent() throws Exception {
		BrowseHost.signIn("85294000003");
		FindFragment find = BrowseHost.shown(new FindFragment());
		find.searchEdit.setText("");
		find.onEditorAction(find.searchEdit, EditorInfo.IME_ACTION_SEARCH, null);
		// No visibility change is awaited here, so the check simply follows once pending work has
		// run.
		BrowseHost.idle();

		assertEquals(View.GONE, find.search_result.getVisibility());
		assertEquals(View.VISIBLE, find.songid_laoyut.getVisibility());
	}
}
