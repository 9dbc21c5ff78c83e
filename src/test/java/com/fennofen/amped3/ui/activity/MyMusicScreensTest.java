/*
 * Drives the My Music screens through a Host that writes the current screen as text. shown()
 * captures that text, until() polls a condition while the Host waits, and track() reads catalogue
 * tracks from the stub server's state. One test builds two playlists and checks the library text.
 * It then uses the A-Z QuickScroll index, an album's song list, the local search and its see-all
 * screen. The other test writes two MP3 files for MediaStoreProvider, records a purchase on the
 * server, runs the scan and sync services, and checks the device tabs.
 */
package com.fennofen.amped3.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.andraskindler.quickscroll.QuickScroll;
import com.andraskindler.quickscroll.d;
import com.fennofen.amped3.R;
import com.fennofen.amped3.data.DbManager;
import com.fennofen.amped3.service.PlaylistServices;
import com.fennofen.amped3.session.SignedInMember;
import com.fennofen.amped3.start.Host;
import com.fennofen.amped3.start.HostRunner;
import com.fennofen.amped3.start.MediaStoreProvider;
import com.fennofen.amped3.ui.fragment.MyMusicFragment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.server.State;

/** My Music as a user sees it: the library tabs, a song list, the local search, the device and purchased tabs. */
@RunWith(HostRunner.class)
public class MyMusicScreensTest {

	/**
	 * JUnit makes a new instance per test, so each test gets its own Host, buffer and stream.
	 */
	private final Host host = new Host(RuntimeEnvironment.getApplication());
	private final ByteArrayOutputStream screen = new ByteArrayOutputStream();
	private final PrintStream out = new PrintStream(screen, true);

	private String shown() {
		// Resetting first means each call returns only the latest rendering, not every earlier one
		// appended.
		screen.reset();
		host.screen(out);
		return screen.toString();
	}

	private void until(Callable<Boolean> condition) throws Exception {
		// Checks up to 25 times, waiting 0.2 between failures, so it gives up after about five
		// seconds. It returns quietly on timeout, and the assertions after it report the failure.
		for (int i = 0; i < 25 && !condition.call(); i++) {
			host.waitFor(0.2);
		}
	}

	private static State.Track track(int index) throws Exception {
		// Names and ids come from the stub server's catalogue rather than literals in the test.
		return HostRunner.server().state().catalogue.tracks.get(index);
	}

	@Test
	public void theLibraryTabsASongListAndTheSearch() throws Exception {
		SignedInMember.signIn("60120000771", "Library");
		// Ids are joined with commas. "Zebra songs" holds tracks 0 and 3 and "Alpha mix" holds
		// track 1, so the search for "zebra" can tell the two apart.
		PlaylistServices.create("Zebra songs", false, track(0).id + "," + track(3).id);
		PlaylistServices.create("Alpha mix", false, String.valueOf(track(1).id));

		host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		((MainActivity) host.current()).showFragment(new MyMusicFragment());
		// Waits for a playlist name to render before the action bar title and the library text are
		// read.
		until(() -> shown().contains("Zebra songs"));
		assertEquals("My Music", ((TextView) host.find("action_bar_title")).getText().toString());
		String library = shown();
		for (String name : new String[] {"Playlists", "Albums", "Tracks", "Artists", "Alpha mix", "Zebra songs",
				track(0).name, track(1).name, track(3).name, "Paper Moons", "Night Ferry", "Mira Vale", "The Lantern Club"}) {
			assertTrue(name + " in " + library, library.contains(name));
		}

		// the A-Z index beside a list: a touch at its foot jumps to the list's last row
		QuickScroll index = (QuickScroll) host.find("quickscroll");
		// Looking the list up from the index's parent pairs it with this index.
		ListView list = (ListView) ((View) index.getParent()).findViewById(R.id.listview);
		// and a touch at the middle of a row's letter, as the track beside the bar draws it, jumps to that letter
		ViewGroup include = (ViewGroup) index.getParent();
		// The letter column is the first child of the last child of the index's parent. Each
		// letter's child position is its letter minus 'A', so 'M' is child 12.
		ViewGroup letters = (ViewGroup) ((ViewGroup) include.getChildAt(include.getChildCount() - 1)).getChildAt(0);
		d sections = (d) list.getAdapter();
		for (int row = 0; row < list.getCount(); row++) {
			// The first character of sections.a(row, 0) picks which letter view to touch.
			View letter = letters.getChildAt(sections.a(row, 0).charAt(0) - 'A');
			// Touches x 10 at the letter's vertical middle. The selected row need only share a(…,
			// 0) with the target, since several rows can fall under one letter.
			index.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, letter.getTop() + letter.getHeight() / 2f, 0));
			assertEquals(sections.a(row, 0), sections.a(list.getSelectedItemPosition(), 0));
		}
		// Laying the index out 20 wide and 260 tall puts y 259 on its last pixel row, its foot.
		index.layout(0, 0, 20, 260);
		index.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 259, 0));
		// More than one row is required so a jump to the last row differs from staying on the
		// first.
		assertTrue(list.getCount() > 1);
		assertEquals(list.getCount() - 1, list.getSelectedItemPosition());

		// Album 101 must list tracks 0 and 1 but not track 3.
		host.launch(new Intent(RuntimeEnvironment.getApplication(), MyMusicDetailSongActivity.class)
				.putExtra("BC_TYPE", "ALBUM").putExtra("BC_ID", "101").putExtra("BC_TITLE", "Paper Moons"));
		until(() -> shown().contains(track(1).name));
		String album = shown();
		assertTrue(album, album.contains(track(0).name) && album.contains(track(1).name));
		assertFalse(album, album.contains(track(3).name));
		host.current().finish();
		// finish then pump goes back to My Music, where the search button can be tapped.
		host.pump();

		host.tap("myMusicSearch", out);
		host.pump();
		TextView search = (TextView) host.find("searchEdit");
		search.setText("zebra");
		// Submits the text as the keyboard's search action would.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// Also waits for "Alpha mix" to disappear, since the earlier library text contains both
		// names.
		until(() -> shown().contains("Zebra songs") && !shown().contains("Alpha mix"));
		String found = shown();
		assertTrue(found, found.contains("Zebra songs"));
		assertFalse(found, found.contains("Alpha mix"));

		// The see-all screen for the playlist results must keep the same filter.
		host.tap("UserPlaylistAll", out);
		host.pump();
		assertTrue(host.current() instanceof MyMusicSearchResultSeeAllActivity);
		until(() -> shown().contains("Zebra songs"));
		assertFalse(shown().contains("Alpha mix"));
	}

	@Test
	public void theDeviceTabsListScannedAndPurchasedSongs() throws Exception {
		SignedInMember me = SignedInMember.signIn("60120000772", "Device");
		// Adds track 4's id to this member's purchases on the server, so the sync is expected to
		// bring down one purchased song.
		HostRunner.server().state().members.get(me.memberId).purchases.add(String.valueOf(track(4).id));
		File dir = Files.createTempDirectory("media").toFile();
		// Two files tagged "Lighthouse" and "Low Tide", both with "Keeper" and "Shore".
		PlaylistServices.writeMp3(new File(dir, "a.mp3"), "Lighthouse", "Keeper", "Shore");
		PlaylistServices.writeMp3(new File(dir, "b.mp3"), "Low Tide", "Keeper", "Shore");
		// The property has to be set before the provider is set up under the "media" authority.
		System.setProperty(MediaStoreProvider.DIR_PROPERTY, dir.getAbsolutePath());
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		RuntimeEnvironment.getApplication().startService(new Intent(RuntimeEnvironment.getApplication(),
				com.fennofen.amped3.service.ScanMediaService.class));
		RuntimeEnvironment.getApplication().startService(new Intent(RuntimeEnvironment.getApplication(),
				com.fennofen.amped3.service.SyncPlaylistService.class));
		// Waits for exactly one purchased and two local songs in the database before the screen
		// opens.
		until(() -> DbManager.getInstance().getPurchasedSongs().size() == 1
				&& DbManager.getInstance().getLocalSongsByModifyDate().size() == 2);

		// The device screen must list its tabs, both scanned songs, their shared tags and the
		// purchased track.
		host.launch(new Intent(RuntimeEnvironment.getApplication(), LocalMediaSeeAllActivity.class));
		until(() -> shown().contains("Low Tide") && shown().contains(track(4).name));
		String device = shown();
		for (String name : new String[] {"Tracks", "Albums", "Artists", "Purchased", "Lighthouse", "Low Tide", "Shore",
				"Keeper", track(4).name}) {
			assertTrue(name + " in " + device, device.contains(name));
		}
	}
}
