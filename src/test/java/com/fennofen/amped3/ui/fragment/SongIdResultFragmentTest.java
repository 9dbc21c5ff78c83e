/*
 * Checks the song-ID result screen for a given title, artist and album. open signs a premium
 * member in and launches the result activity with those names as extras and an empty image path.
 * It then waits up to 5 seconds until either the scroll view or the list view is visible. One test
 * passes a catalogue track's names and expects its card with the playlist action. The other passes
 * names found nowhere and expects the advanced-search button, which returns the title to the
 * caller and finishes.
 */
package com.fennofen.amped3.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fennofen.amped3.R;
import com.fennofen.amped3.session.MemberManager;
import com.fennofen.amped3.session.SignedInMember;
import com.fennofen.amped3.start.Host;
import com.fennofen.amped3.start.HostRunner;
import com.fennofen.amped3.ui.activity.SongIdResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import stubs.server.State;

@RunWith(HostRunner.class)
public class SongIdResultFragmentTest {

    private SongIdResultActivity open(String msisdn, String title, String artist, String album) throws Exception {
        SignedInMember.signIn(msisdn, "Listener");
        MemberManager.getInstance().setPlanType("PREMIUM"); // the paid path, reached by the test
        // BC_TITLE, BC_DATA and BC_TYPE hold title, artist and album, the same keys the song-ID
        // screen puts on its result intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SongIdResultActivity.class)
                .putExtra("BC_TITLE", title).putExtra("BC_DATA", artist).putExtra("BC_TYPE", album)
                .putExtra("BC_IMG_PATH", "");
        Host host = new Host(RuntimeEnvironment.getApplication());
        host.launch(intent);
        SongIdResultActivity activity = (SongIdResultActivity) host.current();
        // The wait lasts at most 5000 ms and breaks as soon as either result view is visible. On
        // timeout the activity is returned anyway, so the assertions report what is shown.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; ) {
            host.waitFor(0.1);
            if (activity.findViewById(R.id.scrollView1).getVisibility() == View.VISIBLE
                    || activity.findViewById(R.id.listview).getVisibility() == View.VISIBLE) {
                break;
            }
        }
        return activity;
    }

    @Test
    public void oneCatalogueHitShowsItsCardToPlayOrAddToAPlaylist() throws Exception {
        State state = HostRunner.server().state();
        // The test uses catalogue index 1. Artist and album stay null if no id matches.
        State.Track track = state.catalogue.tracks.get(1);
        String artist = null;
        String album = null;
        for (State.Artist a : state.catalogue.artists) {
            if (a.id == track.artistId) {
                artist = a.name;
            }
        }
        for (State.Album a : state.catalogue.albums) {
            if (a.id == track.albumId) {
                album = a.name;
            }
        }

        SongIdResultActivity activity = open("60120000221", track.name, artist, album);

        // The track's card is the second child, at index 1, of cardLayout.
        View card = ((android.view.ViewGroup) activity.findViewById(R.id.cardLayout)).getChildAt(1);
        assertEquals(track.name, ((TextView) card.findViewById(R.id.line1)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.add2Playlist).getVisibility());
        // A catalogue hit hides advanced search and shows the playlist action.
        assertEquals(View.GONE, activity.findViewById(R.id.advanceSearch).getVisibility());
        assertEquals(album, ((TextView) activity.findViewById(R.id.line1b)).getText().toString());
    }

    @Test
    public void aTrackNotInTheCatalogueOffersAnAdvancedSearchForItsTitle() throws Exception {
        SongIdResultActivity activity = open("60120000222", "Nowhere Song", "Nobody", "No Album");

        assertEquals(View.VISIBLE, activity.findViewById(R.id.advanceSearch).getVisibility());
        // With no hit, line1b shows the title, whereas for a hit it shows the album.
        assertEquals("Nowhere Song", ((TextView) activity.findViewById(R.id.line1b)).getText().toString());
        activity.findViewById(R.id.advanceSearch).performClick();
        // The click sets the activity's result and finishes it, so the shadow reports code 1 with
        // the title under BC_DATA.
        assertEquals(1, shadowOf(activity).getResultCode());
        assertEquals("Nowhere Song", shadowOf(activity).getResultIntent().getStringExtra("BC_DATA"));
        assertTrue(activity.isFinishing());
    }
}
