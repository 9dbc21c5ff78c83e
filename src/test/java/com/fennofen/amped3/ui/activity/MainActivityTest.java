/*
 * Exercises the main screen for members signed in through SignedInMember.signIn: the menu and its
 * screens, the offline toggle, the inbox badge and list, and My Stream. It also covers launch
 * links, action bar items, back and log out. Some tests build MainActivity directly and poll with
 * LoginFlow.waitFor; others launch it through a Host and act by tapping named views with host.tap.
 * Each test signs up its own phone number.
 */
package com.fennofen.amped3.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fennofen.amped3.R;
import com.fennofen.amped3.audio.Listening;
import com.fennofen.amped3.network.model.json.DiscoverItemObject;
import com.fennofen.amped3.session.MemberHelper;
import com.fennofen.amped3.start.AudioPlaybackInfo;
import com.fennofen.amped3.session.SignedInMember;
import com.fennofen.amped3.start.Host;
import com.fennofen.amped3.start.HostRunner;
import com.fennofen.amped3.ui.activity.musicdiary.SingleMusicDiaryActivity;
import com.fennofen.amped3.ui.fragment.AboutFragment;
import com.fennofen.amped3.ui.fragment.FindFragment;
import com.fennofen.amped3.ui.fragment.InboxFragment;
import com.fennofen.amped3.ui.fragment.LoginFragment;
import com.fennofen.amped3.ui.fragment.MyMusicFragment;
import com.fennofen.amped3.ui.fragment.MyProfileFragment;
import com.fennofen.amped3.ui.fragment.MyStreamFragment;
import com.fennofen.amped3.ui.fragment.RadioFragment;
import com.fennofen.amped3.util.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The main screen after sign-in: its menu, the inbox badge, deep links and the exit confirmation. */
@RunWith(HostRunner.class)
public class MainActivityTest {

	/**
	 * A Host is made for the application before the activity, as LoginFlow.openLogin does. The
	 * test then waits until the content frame holds a fragment.
	 */
	private static MainActivity openMain() throws InterruptedException {
		new Host(RuntimeEnvironment.getApplication());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		LoginFlow.waitFor(() -> content(main) != null);
		return main;
	}

	private static Fragment content(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** Each menu item shows its screen; My Stream is the home page; the offline toggle turns to My Music and back, signed in again. (Discover: see the browse tests.) */
	@Test
	public void menuItemsLeadToTheirScreens() throws Exception {
		SignedInMember.signIn("85292000001", "Menu Member");
		MainActivity main = openMain();
		assertTrue(content(main) instanceof MyStreamFragment);

		// items and screens are parallel: clicking items[i] must show screens[i]. My Stream comes
		// last, so the loop ends on the home page.
		int[] items = { R.id.find, R.id.myMusic, R.id.radio, R.id.profile, R.id.Inbox, R.id.about,
				R.id.myStream };
		Class<?>[] screens = { FindFragment.class, MyMusicFragment.class, RadioFragment.class,
				MyProfileFragment.class, InboxFragment.class, AboutFragment.class, MyStreamFragment.class };
		for (int i = 0; i < items.length; i++) {
			main.findViewById(items[i]).performClick();
			Class<?> screen = screens[i];
			LoginFlow.waitFor(() -> screen.isInstance(content(main)));
			assertTrue("menu item " + i + " shows " + screen.getSimpleName() + ", not " + content(main),
					screen.isInstance(content(main)));
		}

		// With the toggle on, offline mode must be set and My Music shown.
		main.findViewById(R.id.offline).performClick(); // offline: My Music
		LoginFlow.waitFor(() -> content(main) instanceof MyMusicFragment);
		assertTrue(MemberHelper.isOfflineMode() && content(main) instanceof MyMusicFragment);
		// Auto-login is switched on so that going online again signs in with the stored login. The
		// token taken here is the one the new sign-in must replace.
		MemberHelper.setAutoLogin(true); // as a sign-in on the device leaves it
		String token = MemberHelper.getToken();
		main.findViewById(R.id.offline).performClick(); // online again: the stored login signs in anew
		assertFalse(MemberHelper.isOfflineMode());
		// A changed token shows that a fresh sign-in completed.
		LoginFlow.waitFor(() -> !token.equals(MemberHelper.getToken()));
		assertNotEquals(token, MemberHelper.getToken());
	}

	/** The number of unread inbox messages shows beside the menu's inbox item. */
	@Test
	public void inboxBadgeShowsUnreadCount() throws Exception {
		SignedInMember friend = SignedInMember.signUp("85292000002", "Friend");
		SignedInMember me = SignedInMember.signIn("85292000003", "Badge Member");
		// Two track shares from the friend to this member, so the badge should read 2.
		for (int i = 0; i < 2; i++) {
			SignedInMember.call("GET", HostRunner.server().baseUrl() + "OTT_API/shareTrack.php?memberID=" + friend.memberId
					+ "&trackID=1001&trackName=x&receiverIDs=" + me.memberId, friend.token, null);
		}
		new Host(RuntimeEnvironment.getApplication());
		// The activity gets a BC_STATUS extra of 103, and the badge is polled until it becomes
		// visible.
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("BC_STATUS", 103))
				.setup().get();
		TextView badge = (TextView) main.findViewById(R.id.profileInboxCount);
		LoginFlow.waitFor(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals("2", badge.getText().toString());
	}

	/** The inbox screen lists a member's share; tapping it does what it names (a track: it plays). */
	@Test
	public void inboxMessageOpensWhatItNames() throws Exception {
		SignedInMember friend = SignedInMember.signUp("85292000009", "Sharing Friend");
		SignedInMember me = SignedInMember.signIn("85292000010", "Inbox Reader");
		SignedInMember.call("GET", HostRunner.server().baseUrl() + "OTT_API/shareTrack.php?memberID=" + friend.memberId
				+ "&trackID=1001&trackName=x&receiverIDs=" + me.memberId, friend.token, null);
		Host host = new Host(RuntimeEnvironment.getApplication());
		host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		// The menu opens from home before its Inbox item can be tapped.
		host.tap("home", System.out);
		host.tap("Inbox", System.out);
		// Polls up to 50 times for the share's row, since the inbox list is filled from the
		// server.
		for (int i = 0; i < 50 && host.find("Sharing Friend shared x") == null; i++) {
			host.waitFor(0.1);
		}
		// The date is the line2 view beside the found text. It must read AMPed, a dot, three
		// two-digit fields joined by slashes, @, and a two-digit hour and minute.
		TextView date = (TextView) ((View) host.find("Sharing Friend shared x").getParent()).findViewById(R.id.line2);
		assertTrue(date.getText().toString(), date.getText().toString().matches("AMPed \\. \\d\\d/\\d\\d/\\d\\d @ \\d\\d:\\d\\d"));
		host.tap("Sharing Friend shared x", System.out);
		for (int i = 0; i < 50 && AudioPlaybackInfo.opened().isEmpty(); i++) {
			host.waitFor(0.1);
		}
		// Tapping a track share must open a stream URL under the members path.
		assertTrue(AudioPlaybackInfo.opened().toString(), AudioPlaybackInfo.opened().get(0).contains("/OTTStream/resources/members/"));
	}

	/** My Stream lists the tracks played, newest first; a tap on one plays it. */
	@Test
	public void myStreamListsPlayedTracks() throws Exception {
		Listening.member("Stream Listener");
		Host host = new Host(RuntimeEnvironment.getApplication());
		host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		MainActivity main = (MainActivity) host.current();
		// Plays 1001, then 1002, one second apart; Listening.play(21000) runs the second one to
		// its end.
		main.play(Collections.singletonList(Listening.song("1001")), 0);
		host.waitFor(1);
		main.play(Collections.singletonList(Listening.song("1002")), 0);
		host.waitFor(1);
		Listening.play(21000); // to its end
		host.tap("home", System.out);
		host.tap("myStream", System.out);
		host.waitFor(1);
		ListView stream = (ListView) content(main).getView().findViewById(R.id.listView);
		List<String> listed = new ArrayList<>();
		for (int i = 0; i < stream.getAdapter().getCount(); i++) {
			listed.add(((DiscoverItemObject) stream.getAdapter().getItem(i)).getName());
		}
		// Newest first: the track played last heads the list.
		assertEquals(Arrays.asList("Call Me When It Rains", "Paper Moons"), listed);
		int opened = AudioPlaybackInfo.opened().size();
		// Row 1 is Paper Moons, track 1001. The count of opened URLs taken just before shows that
		// the tap started new playback.
		stream.performItemClick(stream.getAdapter().getView(1, null, stream), 1, 1); // a tap on Paper Moons
		host.waitFor(1);
		assertEquals("1001", main.getPlayingId());
		assertTrue(AudioPlaybackInfo.opened().size() > opened);
	}

	/** A launch link naming a playlist opens that playlist. */
	@Test
	public void deepLinkOpensPlaylist() throws Exception {
		SignedInMember.signIn("85292000004", "Link Member");
		// The parameter is set before the main screen opens; the screen reads it and starts
		// PlaylistDetailActivity with the id as BC_ID.
		AppPrefs.setDeepLinkParam("playlistID=77");
		MainActivity main = openMain();
		Intent started = LoginFlow.nextStarted(main, PlaylistDetailActivity.class);
		assertNotNull(started);
		assertEquals("77", started.getStringExtra("BC_ID"));
		// The stored parameter is left empty once handled.
		assertEquals("", AppPrefs.getDeepLinkParam());
	}

	/** Launch links naming an album or a diary open them; one naming a track plays it. */
	@Test
	public void deepLinksOpenAlbumAndDiaryAndPlayTrack() throws Exception {
		SignedInMember.signIn("85292000007", "Link Follower");
		AppPrefs.setDeepLinkParam("albumID=101");
		// Each openMain builds a fresh main screen that handles the parameter set just before it.
		assertEquals("101", LoginFlow.nextStarted(openMain(), AlbumDetailActivity.class).getStringExtra("BC_ID"));
		AppPrefs.setDeepLinkParam("musicDiaryID=5");
		assertEquals("5", LoginFlow.nextStarted(openMain(), SingleMusicDiaryActivity.class).getStringExtra("BC_ID"));

		// A track id opens a stream URL rather than a screen, so the test waits for playback.
		AppPrefs.setDeepLinkParam("itemID=1001");
		openMain();
		LoginFlow.waitFor(() -> !AudioPlaybackInfo.opened().isEmpty());
		assertTrue(AudioPlaybackInfo.opened().toString(), AudioPlaybackInfo.opened().get(0).contains("/OTTStream/resources/members/"));
	}

	/** The action bar's items: History on Find (premium only: a free member is offered the upgrade), Edit on My Profile. */
	@Test
	public void optionsMenuItems() throws Exception {
		SignedInMember.signIn("85292000008", "Menu Tapper");
		Host host = new Host(RuntimeEnvironment.getApplication());
		host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		host.tap("home", System.out);
		host.tap("find", System.out);
		host.waitFor(1);
		// History is expected to show the song-id upgrade message for this member. Cancel closes
		// it, and pump runs what is pending before the next tap.
		host.tap("History", System.out);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.msg_song_id_upgrade),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		host.tap("Cancel", System.out);
		host.pump();

		host.tap("home", System.out);
		host.tap("profile", System.out);
		host.waitFor(2);
		// Edit on My Profile must leave MyProfileEditActivity as the current activity.
		host.tap("Edit", System.out);
		host.waitFor(1);
		assertTrue(String.valueOf(host.current()), host.current() instanceof MyProfileEditActivity);
	}

	/** Back on the main screen asks before leaving the app. */
	@Test
	public void backAsksToExit() throws Exception {
		SignedInMember.signIn("85292000005", "Exit Member");
		MainActivity main = openMain();
		// Back is sent straight to onKeyDown, and the exit question must then be the latest
		// dialog.
		main.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN,
				android.view.KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertEquals(main.getString(R.string.msg_exist_amped), shadowOf(dialog).getMessage().toString());
	}

	/** Profile → log out: the session is dropped and the landing screen opens. */
	@Test
	public void logoutFromProfileOpensLanding() throws Exception {
		SignedInMember.signIn("85292000006", "Leaving Member");
		Host host = new Host(RuntimeEnvironment.getApplication());
		host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		host.tap("home", System.out); // the main menu
		host.tap("profile", System.out);
		host.waitFor(1);
		// Log out must leave LoginActivity on top with the landing fragment and an empty stored
		// token.
		host.tap("logout", System.out);
		host.waitFor(1);
		assertTrue(host.current() instanceof LoginActivity);
		assertTrue(((LoginActivity) host.current()).getSupportFragmentManager()
				.findFragmentById(R.id.content_frame) instanceof LoginFragment);
		assertEquals("", MemberHelper.getToken());
	}
}
