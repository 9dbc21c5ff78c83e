/*
 * Checks posting a tweet: the menu command leads to the Twitter sign-in dialog, and the test
 * follows the sign-in page's redirect back into the dialog's web client. Then it waits for the
 * status to reach the stub Twitter server and for the success toast. A second test checks that a
 * 141-character text is refused before any sign-in.
 */
package com.fennofen.amped3.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.fennofen.amped3.R;
import com.fennofen.amped3.session.SignedInMember;
import com.fennofen.amped3.start.HostRunner;
import com.fennofen.amped3.ui.widget.TwitterAuthDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;

import stubs.server.Twitter;

@RunWith(HostRunner.class)
public class TweetActivityTest {

	@Test
	public void aTweetIsPostedAfterSigningInToTwitter() throws Exception {
		SignedInMember.signIn("85295000001", "Tweeter");
		// nanoTime makes the text unique, so a status left on the stub server by another test
		// cannot satisfy the check.
		String text = "Listening to Paper Moons by Mira Vale on AMPed #" + System.nanoTime();
		TweetActivity activity = openTweet(text);
		sendTweetCommand(activity);

		// Polls up to 100 times 50 ms, running the main looper, until the latest dialog is the
		// Twitter sign-in dialog.
		for (int i = 0; i < 100 && !(ShadowDialog.getLatestDialog() instanceof TwitterAuthDialog); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// the user signs in on the page the dialog opens, which sends the browser back to the app's callback
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog's WebView is a private field, so reflection is the only way to reach it.
		Field field = TwitterAuthDialog.class.getDeclaredField("webView");
		field.setAccessible(true);
		WebView webView = (WebView) field.get(dialog);
		HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(webView).getLastLoadedUrl()).openConnection();
		// Redirects are not followed, so the 302 and its Location header (the app's callback URL)
		// can be read.
		page.setInstanceFollowRedirects(false);
		assertEquals(302, page.getResponseCode());
		// Handing the callback URL to onPageFinished stands for the browser arriving at it, which
		// is what lets the dialog finish signing in.
		shadowOf(webView).getWebViewClient().onPageFinished(webView, page.getHeaderField("Location"));

		for (int i = 0; i < 100 && !Twitter.statuses().contains(text); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(Twitter.statuses().contains(text));
		// The toast can lag the status, so this polls for up to 40 times 50 ms (about 2 s).
		for (int i = 0; i < 40 && !activity.getString(R.string.msg_request_proceeded).equals(ShadowToast.getTextOfLatestToast()); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(activity.getString(R.string.msg_request_proceeded), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aTweetOverTheLimitIsNotSent() throws Exception {
		SignedInMember.signIn("85295000002", "Long Tweeter");
		// An array of 141 '\0' chars becomes 141 'a's, one over the 140 limit.
		String text = new String(new char[141]).replace('\0', 'a');
		TweetActivity activity = openTweet(text);
		sendTweetCommand(activity);
		// The toast is read right after the command, so the length check must run on the main
		// thread without waiting for the server.
		assertEquals(activity.getString(R.string.tweeter_more_than_140_char), ShadowToast.getTextOfLatestToast());
		// Gives any background work time to run, so the next checks would catch a dialog or status
		// that appeared late.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowDialog.getLatestDialog() instanceof TwitterAuthDialog);
		assertFalse(Twitter.statuses().contains(text));
	}

	static TweetActivity openTweet(String text) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TweetActivity.class).putExtra("BC_DATA", text);
		TweetActivity activity = Robolectric.buildActivity(TweetActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** What the Tweet menu item does. */
	static void sendTweetCommand(TweetActivity activity) {
		// Broadcast to the receiver the screen registers; 203 in BC_TO_DO is the command the Tweet
		// item sends.
		activity.sendBroadcast(new Intent("RECEIVER_FRAGMENT_GENERAL").putExtra("BC_TO_DO", 203));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
