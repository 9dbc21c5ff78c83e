/*
 * Opens SimilarityActivity with the extras built by similar and reads its list or its message view
 * once loaded. Tracks are checked for their order. Artists are checked for the first result or,
 * for an artist with no similar match, for the no-similar message.
 */
package com.fennofen.amped3.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fennofen.amped3.R;
import com.fennofen.amped3.model.content.Artist;
import com.fennofen.amped3.start.HostRunner;
import com.fennofen.amped3.ui.activity.SimilarityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;

@RunWith(HostRunner.class)
public class SimilarityTest {

	@Test
	public void similarTracksAreListedBestFirst() throws Exception {
		BrowseHost.signIn("85294000007");
		SimilarityActivity activity = BrowseHost.open(SimilarityActivity.class, similar("1001", "TRACK"));
		ListView list = (ListView) activity.findViewById(R.id.listView);
		// The wait needs both an adapter and three rows, so an adapter set before its rows arrive
		// does not end it.
		BrowseHost.waitFor(() -> list.getAdapter() != null && BrowseHost.rows(list).size() == 3);

		assertEquals(Arrays.asList("Call Me When It Rains", "Sunday Colours", "Slow Rivers"), BrowseHost.rows(list));
	}

	/** The Lantern Club shares jazz with the Otto Brenn Trio; Mira Vale shares no genre. */
	@Test
	public void similarArtistsShareAGenreElseItSaysSo() throws Exception {
		BrowseHost.signIn("85294000008");
		ListView list = (ListView) BrowseHost.open(SimilarityActivity.class, similar("12", "ARTIST"))
				.findViewById(R.id.listView);
		// The wait needs an Artist at position 0, not just any item, before the cast below.
		BrowseHost.waitFor(() -> list.getCount() > 0 && list.getItemAtPosition(0) instanceof Artist);
		assertEquals("Otto Brenn Trio", ((Artist) list.getItemAtPosition(0)).getName());
		// This is a second activity for another artist id; the list from the first one is not read
		// again.
		SimilarityActivity activity = BrowseHost.open(SimilarityActivity.class, similar("11", "ARTIST"));
		TextView message = (TextView) activity.findViewById(R.id.customTextMsgView);
		BrowseHost.waitFor(() -> message.getVisibility() == View.VISIBLE);

		assertEquals(activity.getString(R.string.msg_no_similar_artist), message.getText().toString());
	}

	/**
	 * BC_TYPE chooses between tracks and artists. BC_TITLE is a fixed label that the assertions
	 * never read.
	 */
	private static Bundle similar(String id, String type) {
		Bundle extras = new Bundle();
		extras.putString("BC_ID", id);
		extras.putString("BC_TYPE", type);
		extras.putString("BC_TITLE", "Similar");
		return extras;
	}
}
