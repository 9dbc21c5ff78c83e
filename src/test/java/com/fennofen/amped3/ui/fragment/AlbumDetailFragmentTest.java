package com.fennofen.amped3.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fennofen.amped3.R;
import com.fennofen.amped3.session.SignedInMember;
import com.fennofen.amped3.start.HostRunner;
import com.fennofen.amped3.ui.activity.AlbumDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;

@RunWith(HostRunner.class)
public class AlbumDetailFragmentTest {

	@Test
	public void listsTheAlbumTracksInOrderAndShowsWhetherItIsFollowed() throws Exception {
		SignedInMember member = BrowseHost.signIn("85294000005");
		HostRunner.server().state().members.get(member.memberId).following.add("ALBUM:101");
		Bundle extras = new Bundle();
		extras.putString("BC_ID", "101");
		extras.putString("BC_TITLE", "Paper Moons");
		extras.putString("BC_DATA", "Mira Vale");
		AlbumDetailActivity activity = BrowseHost.open(AlbumDetailActivity.class, extras);
		ListView list = (ListView) activity.findViewById(R.id.listview);
		BrowseHost.waitFor(() -> BrowseHost.rows(list).size() == 3
				&& activity.findViewById(R.id.followingRibbon).getVisibility() == View.VISIBLE);

		assertEquals(Arrays.asList("Paper Moons", "Call Me When It Rains", "Sunday Colours"), BrowseHost.rows(list));
		assertEquals("3 " + activity.getString(R.string.title_tracks),
				((TextView) activity.findViewById(R.id.header2)).getText().toString());
	}
}
