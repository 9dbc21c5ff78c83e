/*
 * Exercises the "more" sheet under HostRunner. Its rows open the artist screen or start
 * FollowService. The copy-link row puts a shortened share link on the clipboard, which the test
 * then expands over real HTTP. The Facebook row either shows a toast, opens a web feed dialog, or
 * hands a share request to the Facebook app. Before each test the @Before method signs in a member
 * and calls PaidBilling.bindUnpaid. The webView helper pulls the feed dialog's WebView out of its
 * view tree.
 */
package com.fennofen.amped3.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.fennofen.amped3.AppConfig;
import com.fennofen.amped3.R;
import com.fennofen.amped3.service.FollowService;
import com.fennofen.amped3.session.SignedInMember;
import com.fennofen.amped3.start.Host;
import com.fennofen.amped3.start.HostRunner;
import com.fennofen.amped3.ui.activity.base.PaidBilling;
import com.fennofen.amped3.ui.Screens;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.Session;
import com.facebook.internal.NativeProtocol;
import com.facebook.widget.WebDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

@RunWith(HostRunner.class)
public class MoreActivityTest {

	@Before
	public void signIn() throws Exception {
		// The suffix System.nanoTime() % 10000 lies between 0 and 9999, so a number such as
		// 85293001234 results and the member number usually differs from one test to the next.
		SignedInMember.signIn("8529300" + System.nanoTime() % 10000, "Sharer");
		PaidBilling.bindUnpaid();
	}

	@Test
	public void theSheetsShowTheirRowsAndTheRowsDoWhatTheyName() throws Exception {
		// Screens.openTrackSheet supplies the track sheet. Its "more from artist" row must start
		// ArtistDetailActivity with BC_ID "11", so that id is expected to come from the track this
		// helper opens.
		MoreActivity track = Screens.openTrackSheet();
		assertNotNull(Screens.row(track, track.getString(R.string.title_add_to_playlist)));
		assertNotNull(Screens.row(track, track.getString(R.string.title_similar_tracks)));
		Screens.row(track, track.getString(R.string.title_more_from_artist)).performClick();
		Intent artist = shadowOf(track).getNextStartedActivity();
		assertEquals(ArtistDetailActivity.class.getName(), artist.getComponent().getClassName());
		assertEquals("11", artist.getStringExtra("BC_ID"));

		// Opens the sheet for an artist directly, giving the id, type and title as extras.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoreActivity.class).putExtra("BC_ID", "11")
				.putExtra("BC_TYPE", "ARTIST").putExtra("BC_TITLE", "Mira Vale");
		MoreActivity sheet = Robolectric.buildActivity(MoreActivity.class, intent).setup().get();
		// Idling the main looper runs work posted during setup before the rows are looked up.
		shadowOf(Looper.getMainLooper()).idle();
		Screens.row(sheet, sheet.getString(R.string.title_follow_in_my_music)).performClick();
		Intent follow;
		// Drains the application's started-service queue, skipping intents with no component or of
		// another class, until it reaches FollowService. If the queue runs out,
		// getNextStartedService returns null and the loop ends in a NullPointerException, failing
		// the test.
		do { // the app also starts its own services
			follow = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (follow.getComponent() == null || !FollowService.class.getName().equals(follow.getComponent().getClassName()));
		// The default of 0 makes a missing BC_TO_DO extra fail against the expected 206.
		assertEquals(206, follow.getIntExtra("BC_TO_DO", 0));
	}

	@Test
	public void copyLinkCopiesAShortLinkThatExpandsToTheShareLink() throws Exception {
		MoreActivity sheet = Screens.openTrackSheet();
		ClipboardManager clipboard = (ClipboardManager) sheet.getSystemService(Context.CLIPBOARD_SERVICE);
		// The expected long link is the share invite URL with es set to the unpadded Base64 of
		// "type=track&id=1001".
		String longUrl = AppConfig.URL_SHARE_INVITE + "?es="
				+ Base64.getEncoder().withoutPadding().encodeToString("type=track&id=1001".getBytes(StandardCharsets.UTF_8));
		// Polls up to 60 times, 50 ms apart (about three seconds). Each pass idles the looper and
		// taps copy again. It stops as soon as the clipboard holds something other than the long
		// link.
		for (int i = 0; i < 60; i++) { // the link is shortened in the background
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			sheet.findViewById(R.id.link).performClick();
			if (!longUrl.equals(clipboard.getPrimaryClip().getItemAt(0).getUri().toString()))
				break;
		}
		// Reads the clipboard again after the loop. If shortening never finished, it still holds
		// the long link and the next assertion fails.
		String shortUrl = clipboard.getPrimaryClip().getItemAt(0).getUri().toString();
		assertNotEquals(longUrl, shortUrl);

		HttpURLConnection expand = (HttpURLConnection) new URL(shortUrl).openConnection();
		// With redirects not followed, the 302 and its Location header can be checked, proving the
		// short link expands to exactly the long one.
		expand.setInstanceFollowRedirects(false);
		assertEquals(302, expand.getResponseCode());
		assertEquals(longUrl, expand.getHeaderField("Location"));
		// The long link's page itself is fetched and must mention "Paper Moons".
		HttpURLConnection page = (HttpURLConnection) new URL(longUrl).openConnection();
		assertTrue(new String(page.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("Paper Moons"));

		// The email row must send ACTION_SEND whose text holds the short link already produced
		// above.
		sheet.findViewById(R.id.email).performClick();
		Intent email = shadowOf(sheet).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertTrue(email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains(shortUrl));
	}

	@Test
	public void shareToFacebookOpensTheFeedDialogWithTheLinkAndText() throws Exception {
		MoreActivity sheet = Screens.openTrackSheet();
		// With no Facebook package installed yet, the click is expected to give only the "not
		// installed" toast.
		sheet.findViewById(R.id.facebook).performClick();
		assertEquals(sheet.getString(R.string.msg_facebook_not_installed), ShadowToast.getTextOfLatestToast());

		// with the Facebook app on the device and the user signed in to Facebook
		PackageInfo facebookApp = new PackageInfo();
		// Registering a package named com.facebook.katana with the shadow package manager makes
		// the app see Facebook as installed.
		facebookApp.packageName = "com.facebook.katana";
		facebookApp.applicationInfo = new ApplicationInfo();
		facebookApp.applicationInfo.packageName = facebookApp.packageName;
		shadowOf(sheet.getPackageManager()).installPackage(facebookApp);
		// Opens an active Facebook SDK session from an existing access token, so the second click
		// takes the signed-in path.
		Session.openActiveSessionWithAccessToken(sheet, AccessToken.createFromExistingAccessToken("facebook-token",
				null, null, AccessTokenSource.WEB_VIEW, null), null);
		sheet.findViewById(R.id.facebook).performClick();
		// Idling lets the dialog shown by the click be created and load its URL.
		shadowOf(Looper.getMainLooper()).idle();

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof WebDialog);
		// The feed URL is the last URL loaded by the WebView inside the dialog's decor view. Its
		// name and link query parameters carry the title and share link.
		Uri feed = Uri.parse(shadowOf(webView(dialog.getWindow().getDecorView())).getLastLoadedUrl());
		assertTrue(feed.getPath().endsWith("dialog/feed"));
		assertEquals("Paper Moons", feed.getQueryParameter("name"));
		assertTrue(feed.getQueryParameter("link").startsWith(AppConfig.URL_SHARE_INVITE + "?es="));
	}

	@Test
	public void shareToFacebookOnTheDevicesFacebookAppAsksItForItsShareDialog() throws Exception {
		Host device = new Host(RuntimeEnvironment.getApplication()); // the device, with the Facebook app
		MoreActivity sheet = Screens.openTrackSheet();
		sheet.findViewById(R.id.facebook).performClick();
		// Pumping the Host runs what the click started. After that, device.current() is the
		// activity the share intent launched.
		device.pump();

		Intent share = device.current().getIntent(); // what the Facebook app's activity was handed
		assertEquals("com.facebook.katana", share.getComponent().getPackageName());
		// The share arguments travel in the NativeProtocol method-args bundle, not as top-level
		// extras.
		Bundle args = share.getBundleExtra(NativeProtocol.EXTRA_PROTOCOL_METHOD_ARGS);
		assertEquals("Paper Moons", args.getString(NativeProtocol.METHOD_ARGS_TITLE));
		assertTrue(args.getString(NativeProtocol.METHOD_ARGS_LINK).startsWith(AppConfig.URL_SHARE_INVITE + "?es="));
	}

	/**
	 * Depth-first search for the first WebView. It returns the view itself if it is one, otherwise
	 * it recurses into each child in order and returns the first match. It gives null for a tree
	 * with none.
	 */
	static WebView webView(View view) {
		if (view instanceof WebView)
			return (WebView) view;
		// The instanceof test in the loop condition guards each cast and makes the loop run zero
		// times on a leaf view.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			WebView found = webView(((ViewGroup) view).getChildAt(i));
			if (found != null)
				return found;
		}
		return null;
	}
}
