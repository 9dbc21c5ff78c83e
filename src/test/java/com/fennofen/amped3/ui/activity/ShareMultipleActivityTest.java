/*
 * Checks sharing a track end to end: recipients are picked on a follow-list screen and the message
 * is sent. The tests then read the result back from the test server's inbox, or check that nothing
 * is sent. Each test signs members in through the host server, opens the share screen with fixed
 * track extras from openShare, and drives it through Robolectric shadows and the main looper.
 */
package com.fennofen.amped3.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.fennofen.amped3.R;
import com.fennofen.amped3.session.SignedInMember;
import com.fennofen.amped3.start.HostRunner;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(HostRunner.class)
public class ShareMultipleActivityTest {

	@Test
	public void aSharedTrackReachesTheRecipientsInbox() throws Exception {
		// The recipient needs a member id for the pick result and a token for reading its inbox
		// afterwards.
		SignedInMember friend = SignedInMember.signUp("85294000001", "Friend");
		// The sharer's id is compared later with the message's "from" id.
		SignedInMember me = SignedInMember.signIn("85294000002", "Sharer");
		ShareMultipleActivity share = openShare();

		share.findViewById(R.id.recipients).performClick();
		// Tapping recipients must start the follow-list screen for a result; the test answers that
		// request itself instead of running the screen.
		ShadowActivity.IntentForResult pick = shadowOf(share).getNextStartedActivityForResult();
		assertEquals(IFollowSeeAllActivity.class.getName(), pick.intent.getComponent().getClassName());
		// BC_DATA and BC_TITLE are parallel lists of ids and names, one entry each here, handed
		// back as a successful result.
		shadowOf(share).receiveResult(pick.intent, Activity.RESULT_OK, new Intent()
				.putStringArrayListExtra("BC_DATA", new ArrayList<String>(Collections.singletonList(friend.memberId)))
				.putStringArrayListExtra("BC_TITLE", new ArrayList<String>(Collections.singletonList("Friend"))));
		((EditText) share.findViewById(R.id.message)).setText("Listen to this");
		share.findViewById(R.id.send).performClick();
		// Sending goes through the server, so the loop polls up to 100 times 50 ms (about 5 s),
		// running the main looper each time, until the screen finishes.
		for (int i = 0; i < 100 && !share.isFinishing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(share.isFinishing());

		// The inbox is read with the friend's token, so the first message must be the one just
		// sent by this test.
		JsonObject message = SignedInMember.call("GET", HostRunner.server().baseUrl() + "inbox/resources/messages",
				friend.token, null).getAsJsonArray("messages").get(0).getAsJsonObject();
		assertEquals("Listen to this", message.get("content").getAsString());
		assertEquals(me.memberId, message.getAsJsonObject("from").get("id").getAsString());
		JsonObject object = message.getAsJsonArray("objects").get(0).getAsJsonObject();
		assertEquals("TRACK", object.get("type").getAsString());
		// "TRACK" and "1001" are the BC_TYPE and BC_ID extras given in openShare.
		assertEquals("1001", object.get("id").getAsString());
	}

	@Test
	public void sendingWithoutRecipientsSendsNothing() throws Exception {
		SignedInMember.signIn("85294000003", "Hasty Sharer");
		ShareMultipleActivity share = openShare();
		// With no recipients picked, send must only warn with a toast and leave the screen open.
		share.findViewById(R.id.send).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(share.getString(R.string.msg_select_recipients), ShadowToast.getTextOfLatestToast());
		assertFalse(share.isFinishing());
	}

	/**
	 * Opens the share screen for one fixed track and runs the main looper once so work posted
	 * during setup has run before the test taps anything.
	 */
	static ShareMultipleActivity openShare() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareMultipleActivity.class)
				.putExtra("BC_ID", "1001").putExtra("BC_TYPE", "TRACK").putExtra("BC_DATA", "Paper Moons")
				.putExtra("BC_ARTIST", "Mira Vale").putExtra("BC_ALBUM", "Paper Moons").putExtra("BC_ALBUM_OF_SONG", "101");
		ShareMultipleActivity share = Robolectric.buildActivity(ShareMultipleActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return share;
	}
}
