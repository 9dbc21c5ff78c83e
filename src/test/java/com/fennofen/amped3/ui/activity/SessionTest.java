/*
 * Checks that a second sign-in of the same number on another device makes MainActivity show the
 * invalid-device dialog. The test signs in, then calls the stub server's SSO endpoints directly to
 * fetch an OTP pin and log in as "android:other-phone". Only then does it open MainActivity and
 * wait for an alert.
 */
package com.fennofen.amped3.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.fennofen.amped3.R;
import com.fennofen.amped3.session.SignedInMember;
import com.fennofen.amped3.start.AudioPlaybackInfo;
import com.fennofen.amped3.start.Host;
import com.fennofen.amped3.start.HostRunner;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** A session ended by a sign-in on another device (server code 1202). */
@RunWith(HostRunner.class)
public class SessionTest {

	private static MainActivity openMain() {
		// AudioPlaybackInfo is installed and a Host created before MainActivity is built with
		// BC_STATUS 103; the Host's reference is not kept.
		AudioPlaybackInfo.install();
		new Host(RuntimeEnvironment.getApplication());
		return Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("BC_STATUS", 103)).setup().get();
	}

	@Test
	public void signInElsewhereShowsInvalidDeviceDialog() throws Exception {
		String msisdn = "85294000002";
		SignedInMember.signIn(msisdn, "Two Phones");
		String sso = HostRunner.server().baseUrl() + "fennofen_sso/webresources/";
		// The pin is read from the "pin" field of the send call's JSON reply.
		String pin = SignedInMember.call("GET", sso + "OTP/send?msisdn=" + msisdn
				+ "&channel=AndroidClient&deviceIdentifier=other", null, null).get("pin").getAsString();
		JsonObject login = new JsonObject();
		login.addProperty("msisdn", msisdn);
		login.addProperty("pin", pin);
		login.addProperty("deviceIdentifier", "android:other-phone");
		// This login on the other device happens before openMain, so the first session is already
		// superseded when MainActivity starts.
		SignedInMember.call("POST", sso + "members/login", null, login);

		MainActivity main = openMain();
		// Polls until an alert dialog exists, then its message must be the invalid-device text.
		LoginFlow.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertEquals(main.getString(R.string.msg_invalid_device), shadowOf(dialog).getMessage().toString());
	}
}
