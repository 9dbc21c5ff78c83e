/*
 * Walks the playlist screens through a Host. After each action it checks both the stub server's
 * State.Playlist and the app's local database through DbManager, so the two are seen to agree.
 * track(i) gives catalogue ids as strings and named() finds a server playlist by name.
 * localItems() lists local song ids in stored order, menu() fires an options item on the current
 * activity, until() polls, and shown() captures the rendered screen. Each test signs in its own
 * member number, often seeds a playlist through PlaylistServices, then drives the screens.
 */
package com.fennofen.amped3.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.MenuItemWrapper;
import com.fennofen.amped3.R;
import com.fennofen.amped3.data.DbManager;
import com.fennofen.amped3.model.content.Song;
import com.fennofen.amped3.session.SignedInMember;
import com.fennofen.amped3.start.Host;
import com.fennofen.amped3.start.HostRunner;
import com.mobeta.android.dslv.DragSortListView;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import stubs.server.State;

/** The playlist screens as a user goes through them: create, add, detail, edit, rename, share, delete. */
@RunWith(HostRunner.class)
public class PlaylistScreensTest {

	/**
	 * JUnit makes a new instance per test, so each test gets a fresh Host and buffer.
	 */
	private final Host host = new Host(RuntimeEnvironment.getApplication());
	private final ByteArrayOutputStream screen = new ByteArrayOutputStream();
	private final PrintStream out = new PrintStream(screen, true);

	private static String track(int index) throws Exception {
		return String.valueOf(HostRunner.server().state().catalogue.tracks.get(index).id);
	}

	private static State.Playlist named(String name) throws Exception {
		// Scans every server playlist and returns the first whose name matches exactly, in the
		// map's iteration order, or null if none does.
		for (State.Playlist p : HostRunner.server().state().playlists.values()) {
			if (p.name.equals(name)) {
				return p;
			}
		}
		return null;
	}

	private static List<String> localItems(String id) {
		// Keeps the order getPlaylistSongs returns, so list equality below checks order as well as
		// content.
		List<String> ids = new ArrayList<>();
		for (Song s : DbManager.getInstance().getPlaylistSongs(id)) {
			ids.add(s.getId());
		}
		return ids;
	}

	/**
	 * Builds a RoboMenuItem with the id, wraps it for ActionBarSherlock and calls
	 * onOptionsItemSelected directly, then pumps. A current activity of another type makes the
	 * cast throw.
	 */
	private void menu(int itemId) {
		((com.actionbarsherlock.app.SherlockFragmentActivity) host.current())
				.onOptionsItemSelected(new MenuItemWrapper(new RoboMenuItem(itemId)));
		host.pump();
	}

	/** Lets the app work until the condition holds or five seconds pass. */
	private void until(java.util.concurrent.Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 25 && !condition.call(); i++) {
			host.waitFor(0.2);
		}
	}

	private String shown() {
		// Resetting first means only the latest rendering is returned.
		screen.reset();
		host.screen(out);
		return screen.toString();
	}

	/** Adds a track to a new playlist from the track's "add to playlist" screen, then a second one to it. */
	@Test
	public void aNewPlaylistMadeWhileAddingATrackThenASecondTrackAdded() throws Exception {
		SignedInMember.signIn("60120000761", "Screens");
		host.launch(new Intent(RuntimeEnvironment.getApplication(), PlaylistAddToActivity.class)
				.putExtra("BC_ID", track(0)).putExtra("BC_TITLE", "first"));
		// The pump after the tap lets CreatePlaylistActivity come up before it is checked.
		host.tap("AddPlaylistCreatePlaylist", out);
		host.pump();
		assertTrue(host.current() instanceof CreatePlaylistActivity);
		// The create button stays disabled while the name is empty, and is tapped only after
		// "Drive" is typed.
		assertFalse("empty name", host.find("createPlaylist").isEnabled());
		((TextView) host.find("playlistEdit")).setText("Drive");
		host.tap("createPlaylist", out);
		// Waits for three things: the server knows Drive, the local copy holds one song, and the
		// create screen has closed.
		until(() -> named("Drive") != null && localItems(named("Drive").playlistID).size() == 1
				&& !(host.current() instanceof CreatePlaylistActivity));

		State.Playlist drive = named("Drive");
		assertEquals(Arrays.asList(track(0)), drive.items);
		assertEquals(Arrays.asList(track(0)), localItems(drive.playlistID));

		host.launch(new Intent(RuntimeEnvironment.getApplication(), PlaylistAddToActivity.class)
				.putExtra("BC_ID", track(1)).putExtra("BC_TITLE", "second"));
		// Tapping the playlist's name on a second add screen appends track 1, so both sides must
		// read track 0 then track 1.
		host.tap("Drive", out);
		until(() -> localItems(drive.playlistID).size() == 2);

		assertEquals(Arrays.asList(track(0), track(1)), drive.items);
		assertEquals(Arrays.asList(track(0), track(1)), localItems(drive.playlistID));
	}

	/** My playlist's detail lists its tracks; edit moves the last to the top, rename changes its name. */
	@Test
	public void detailThenReorderThenRename() throws Exception {
		SignedInMember me = SignedInMember.signIn("60120000762", "Editor");
		String items = track(0) + "," + track(1) + "," + track(2);
		// Seeded through the service, so only the detail, edit and rename steps go through the
		// screens.
		com.fennofen.amped3.service.PlaylistServices.create("Sunday", false, items);
		String id = named("Sunday").playlistID;

		host.launch(new Intent(RuntimeEnvironment.getApplication(), PlaylistDetailActivity.class)
				.putExtra("BC_ID", id).putExtra("BC_TITLE", "Sunday").putExtra("BC_MY_MUSIC", true));
		until(() -> shown().contains(HostRunner.server().state().catalogue.tracks.get(2).name));
		String detail = shown();
		for (int i = 0; i < 3; i++) {
			assertTrue(detail, detail.contains(HostRunner.server().state().catalogue.tracks.get(i).name));
		}

		host.launch(new Intent(RuntimeEnvironment.getApplication(), PlaylistEditActivity.class)
				.putExtra("BC_ID", id).putExtra("BC_TITLE", "Sunday"));
		((DragSortListView) host.find("listView")).moveItem(2, 0);
		// moveItem(2, 0) moves the last row to the top, turning [t0, t1, t2] into [t2, t0, t1];
		// Done saves that order.
		menu(R.id.action_done);
		// Local track 2 arriving first signals the reorder has landed.
		until(() -> track(2).equals(localItems(id).get(0)));
		List<String> reordered = Arrays.asList(track(2), track(0), track(1));
		assertEquals(reordered, named("Sunday").items);
		assertEquals(reordered, localItems(id));

		host.launch(new Intent(RuntimeEnvironment.getApplication(), PlaylistRenameActivity.class)
				.putExtra("BC_ID", id).putExtra("BC_TITLE", "Sunday"));
		((TextView) host.find("playlistEdit")).setText("Monday");
		menu(R.id.action_done);
		// After the rename, the server's owner must still be the member who created the playlist.
		until(() -> "Monday".equals(DbManager.getInstance().getPlaylist(id).getName()));
		assertEquals("Monday", HostRunner.server().state().playlists.get(id).name);
		assertEquals("Monday", DbManager.getInstance().getPlaylist(id).getName());
		assertEquals(me.memberId, HostRunner.server().state().playlists.get(id).ownerID);
	}

	/** From "More" on my playlist: sharing is switched on, then the playlist is deleted. */
	@Test
	public void shareThenDeleteFromMore() throws Exception {
		SignedInMember.signIn("60120000763", "Sharer");
		com.fennofen.amped3.service.PlaylistServices.create("Passing", false, track(0));
		String id = named("Passing").playlistID;
		// The intent, including the local playlist record read here as BC_DATA, is built once and
		// launched twice below.
		Intent more = new Intent(RuntimeEnvironment.getApplication(), MoreActivity.class).putExtra("BC_TYPE", "PLAYLIST")
				.putExtra("BC_ID", id).putExtra("BC_TITLE", "Passing").putExtra("BC_MY_MUSIC", true)
				.putExtra("BC_DATA", DbManager.getInstance().getPlaylist(id));

		host.launch(more);
		// The server's shared flag is awaited first, then the local record's isShared is checked.
		host.tap("publish", out);
		until(() -> HostRunner.server().state().playlists.get(id).shared);
		assertTrue(HostRunner.server().state().playlists.get(id).shared);
		assertTrue(DbManager.getInstance().getPlaylist(id).isShared());

		host.launch(more);
		// Delete asks for confirmation, so "yes" is tapped too; both the server and the local
		// database must lose the playlist.
		host.tap(RuntimeEnvironment.getApplication().getString(R.string.title_delete_playlist), out);
		host.tap(RuntimeEnvironment.getApplication().getString(R.string.title_yes), out);
		until(() -> DbManager.getInstance().getPlaylist(id) == null);
		assertFalse(HostRunner.server().state().playlists.containsKey(id));
		assertNull(DbManager.getInstance().getPlaylist(id));
	}

	/** Another member's shared playlist: its detail lists its tracks from the server, and "More" follows it. */
	@Test
	public void anotherMembersPlaylistIsShownAndFollowed() throws Exception {
		SignedInMember.signIn("60120000764", "Curator");
		// The Curator owns Crate, then the Fan signs in, so the detail is viewed by a member who
		// doesn't own it.
		com.fennofen.amped3.service.PlaylistServices.create("Crate", true, track(3) + "," + track(4));
		String id = named("Crate").playlistID;
		SignedInMember fan = SignedInMember.signIn("60120000765", "Fan");

		// No BC_MY_MUSIC is passed and BC_TITLE is empty, yet "Crate" must still appear on screen.
		host.launch(new Intent(RuntimeEnvironment.getApplication(), PlaylistDetailActivity.class)
				.putExtra("BC_ID", id).putExtra("BC_TITLE", "").putExtra("BC_STATUS", true));
		until(() -> shown().contains(HostRunner.server().state().catalogue.tracks.get(4).name));
		String detail = shown();
		assertTrue(detail, detail.contains(HostRunner.server().state().catalogue.tracks.get(3).name));
		assertTrue(detail, detail.contains("Crate"));

		menu(R.id.action_more);
		assertTrue(String.valueOf(host.current()), host.current() instanceof MoreActivity);
		host.tap(RuntimeEnvironment.getApplication().getString(R.string.title_follow_in_my_music), out);
		// Following is confirmed by the Fan's member id appearing among the server playlist's
		// subscribers.
		until(() -> HostRunner.server().state().playlists.get(id).subscribers.contains(fan.memberId));
		assertTrue(HostRunner.server().state().playlists.get(id).subscribers.contains(fan.memberId));
	}

	/** Each return to my playlist's detail (here from its "More") shows its track once. */
	@Test
	public void detailListsItsTrackOnceAfterEachReturn() throws Exception {
		SignedInMember.signIn("60120000769", "Returner");
		com.fennofen.amped3.service.PlaylistServices.create("Ferry", false, track(1));
		String name = HostRunner.server().state().catalogue.tracks.get(1).name;
		host.launch(new Intent(RuntimeEnvironment.getApplication(), PlaylistDetailActivity.class)
				.putExtra("BC_ID", named("Ferry").playlistID).putExtra("BC_TITLE", "Ferry").putExtra("BC_MY_MUSIC", true));
		// Opens More and goes back twice, each return to the detail being a chance for the track
		// to be listed again.
		for (int i = 0; i < 2; i++) {
			menu(R.id.action_more);
			host.back();
			host.pump();
		}
		until(() -> shown().contains(name));
		// split with limit -1 keeps trailing empty pieces, so n occurrences give n + 1 pieces. "a
		// X b X" gives 3, and exactly 2 means the name appears once.
		assertEquals(shown(), 2, shown().split(name, -1).length);
	}
}
