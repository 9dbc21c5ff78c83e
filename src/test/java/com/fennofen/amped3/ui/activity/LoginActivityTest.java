/*
 * Drives the phone-and-PIN sign-in through LoginFlow against the server state. Members are made
 * with SignedInMember.signUp, so the app itself is still signed out, and some are linked to an
 * e-mail account first. The tests check where sign-in lands and how a wrong PIN is refused. They
 * also check the upgrade dialogs that follow when the catalogue names a newer latest or minimum
 * version; catalogue values are restored in finally blocks because the server state is shared.
 */
package com.fennofen.amped3.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.fennofen.amped3.R;
import com.fennofen.amped3.session.MemberHelper;
import com.fennofen.amped3.session.SignedInMember;
import com.fennofen.amped3.start.HostRunner;
import com.fennofen.amped3.ui.fragment.LoginVerifyOTPFragment;
import com.fennofen.amped3.ui.fragment.MyStreamFragment;
import com.google.gson.JsonObject;

import stubs.server.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign-in by phone number and one-time PIN. */
@RunWith(HostRunner.class)
public class LoginActivityTest {

	/** A member whose account is linked to an e-mail signs in with the PIN and lands on My Stream. */
	@Test
	public void phoneAndPinSignInOpensMain() throws Exception {
		String msisdn = "85291000001";
		SignedInMember member = SignedInMember.signUp(msisdn, "Otp Member");
		JsonObject link = new JsonObject();
		link.addProperty("msisdn", msisdn);
		link.addProperty("accountType", "EMAIL");
		link.addProperty("userName", "otp.member@mail.example");
		link.addProperty("password", "secret123");
		// Links the number to an e-mail account, authorised with the member's own token, before
		// the app is opened.
		SignedInMember.call("POST", HostRunner.server().baseUrl() + "OTTMembership/webresources/members/plan/migratemsisdn",
				member.token, link);

		LoginActivity login = LoginFlow.openLogin();
		LoginVerifyOTPFragment pinEntry = LoginFlow.requestPin(login, msisdn);
		// The PIN typed is the one the app stored when the server sent it.
		LoginFlow.enterPin(pinEntry, LoginFlow.sentPin());

		Intent main = LoginFlow.nextStarted(login, MainActivity.class);
		assertNotNull("main screen started", main);
		// After sign-in the saved plan type is expected to equal the new member's id.
		assertEquals(member.memberId, MemberHelper.getPlanType());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		// The intent is only recorded, so the test builds the main screen itself and waits for its
		// first fragment.
		LoginFlow.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) != null);
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof MyStreamFragment);
	}

	/** A wrong PIN is refused with the app's message and no sign-in happens. */
	@Test
	public void wrongPinIsRefused() throws Exception {
		String msisdn = "85291000002";
		SignedInMember member = SignedInMember.signUp(msisdn, "Wrong Pin");
		LoginActivity login = LoginFlow.openLogin();
		LoginVerifyOTPFragment pinEntry = LoginFlow.requestPin(login, msisdn);
		String pin = LoginFlow.sentPin();
		// Enters any PIN but the sent one: 000000, or 111111 when the sent PIN is itself 000000.
		LoginFlow.enterPin(pinEntry, pin.equals("000000") ? "111111" : "000000");

		String refused = RuntimeEnvironment.getApplication().getString(R.string.title_invalid_pin);
		// The refusal comes as a toast once the server answers, so the test polls for it before
		// asserting.
		LoginFlow.waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(refused, ShadowToast.getTextOfLatestToast());
		// no sign-in as that member (a start of the main screen may still come from the test before)
		assertNotEquals(member.memberId, MemberHelper.getPlanType());
	}

	/** A newer version on the server: an optional upgrade is offered with OK opening the download; below the minimum it is compulsory. */
	@Test
	public void versionCheckOffersUpgrade() throws Exception {
		State.Catalogue catalogue = HostRunner.server().state().catalogue;
		String latest = catalogue.latestVersion;
		String minimum = catalogue.minimumVersion;
		try {
			// A latest version above the app's, with the minimum unchanged, should give the
			// optional dialog.
			catalogue.latestVersion = "9.0.0";
			AlertDialog optional = upgradeDialog("85291000003");
			assertEquals(RuntimeEnvironment.getApplication().getString(R.string.msg_optional_upgrade),
					shadowOf(optional).getMessage().toString());
			optional.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// OK on the optional dialog starts a view intent whose link ends in the offered
			// version.
			Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, download.getAction());
			assertTrue(download.getDataString(), download.getDataString().endsWith("version=9.0.0"));

			// Raising the minimum to the same version makes the upgrade compulsory; a second
			// number gives a new member for the second sign-in.
			catalogue.minimumVersion = "9.0.0";
			AlertDialog compulsory = upgradeDialog("85291000004");
			assertEquals(RuntimeEnvironment.getApplication().getString(R.string.msg_compulsory_upgrade),
					shadowOf(compulsory).getMessage().toString());
		} finally {
			catalogue.latestVersion = latest;
			catalogue.minimumVersion = minimum;
		}
	}

	/** Declining the optional upgrade goes on with the sign-in: the main screen opens. */
	@Test
	public void declinedUpgradeOpensMain() throws Exception {
		State.Catalogue catalogue = HostRunner.server().state().catalogue;
		String latest = catalogue.latestVersion;
		try {
			catalogue.latestVersion = "9.0.0";
			AlertDialog optional = upgradeDialog("85291000005");
			optional.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			Intent[] started = new Intent[1];
			// A one-element array lets the lambda keep the intent it took. Each poll takes the
			// next started activity until one is the main screen.
			LoginFlow.waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
					&& MainActivity.class.getName().equals(started[0].getComponent().getClassName()));
			assertEquals(MainActivity.class.getName(), started[0].getComponent().getClassName());
		} finally {
			catalogue.latestVersion = latest;
		}
	}

	/** An e-mail-linked member signs in with the PIN; the version check that follows shows its dialog. */
	private static AlertDialog upgradeDialog(String msisdn) throws Exception {
		// Repeats the e-mail-linked sign-in with a number of its own, then polls until the latest
		// dialog carries the upgrade title.
		SignedInMember member = SignedInMember.signUp(msisdn, "Old Version");
		JsonObject link = new JsonObject();
		link.addProperty("msisdn", msisdn);
		link.addProperty("accountType", "EMAIL");
		link.addProperty("userName", msisdn + "@mail.example");
		link.addProperty("password", "secret123");
		SignedInMember.call("POST", HostRunner.server().baseUrl() + "OTTMembership/webresources/members/plan/migratemsisdn",
				member.token, link);
		LoginActivity login = LoginFlow.openLogin();
		LoginFlow.enterPin(LoginFlow.requestPin(login, msisdn), LoginFlow.sentPin());
		String title = RuntimeEnvironment.getApplication().getString(R.string.title_ver_upgrade);
		LoginFlow.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& title.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
		return ShadowAlertDialog.getLatestAlertDialog();
	}
}
