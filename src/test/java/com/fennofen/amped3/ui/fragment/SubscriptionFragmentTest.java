/*
 * Walks a member through the subscription screen. openAndPurchase builds the activity, checks it
 * shows the subscription fragment, taps upgrade and picks the first option in the dialog. Tests
 * then hand the activity a billing result through PaidBilling. A cancelled result leaves the
 * member not premium with song ID off. A paid result is run through UpgradeService, after which
 * the server holds PREMIUM, song ID is allowed, and a new subscription screen shows the downgrade
 * fragment. A receipt for a different product, sent straight to the service, leaves the plan FREE.
 */
package com.fennofen.amped3.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.fennofen.amped3.ui.Screens.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.fennofen.amped3.R;
import com.fennofen.amped3.service.UpgradeService;
import com.fennofen.amped3.session.MemberHelper;
import com.fennofen.amped3.session.SignedInMember;
import com.fennofen.amped3.start.HostRunner;
import com.fennofen.amped3.ui.activity.SubscriptionActivity;
import com.fennofen.amped3.ui.activity.base.PaidBilling;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(HostRunner.class)
public class SubscriptionFragmentTest {

	@Test
	public void freeMemberTapsUpgradeAndTheUnpaidPurchaseDoesNotGoThrough() throws Exception {
		SignedInMember.signIn("85291000001", "Free Fan");
		PaidBilling.bindUnpaid();
		SubscriptionActivity activity = openAndPurchase();

		// the store's purchase screen was asked for; it never completes, and the user backs out of it
		assertEquals("com.android.vending.billing.PURCHASE",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
		PaidBilling.deliver(activity, Activity.RESULT_CANCELED, null);
		assertEquals(activity.getString(R.string.msg_in_app_purchase_fail), ShadowToast.getTextOfLatestToast());
		// A member who is not premium is not allowed song ID.
		assertTrue(MemberHelper.isNotPremium());
		assertFalse(new FindFragment().allowSongId());
	}

	@Test
	public void paidSubscriptionUpgradesThePlanAndOpensSongId() throws Exception {
		SignedInMember member = SignedInMember.signIn("85291000002", "Paying Fan");
		PaidBilling billing = PaidBilling.bind();
		SubscriptionActivity activity = openAndPurchase();
		// The first option of the dialog requests this product.
		assertEquals("com.fennofen.amped3.1mth998", billing.lastSku);

		// The paid result starts UpgradeService. Robolectric only records started services, so
		// runUpgradeService finds it and runs it by hand.
		PaidBilling.deliver(activity, Activity.RESULT_OK, billing.paid());
		runUpgradeService();
		// The local premium flag changes only after the service's work, so the test polls for it.
		waitFor(() -> !MemberHelper.isNotPremium());

		assertEquals("PREMIUM", HostRunner.server().state().members.get(member.memberId).planType);
		assertTrue(new FindFragment().allowSongId());
		// A freshly built subscription screen now picks the downgrade fragment for the premium
		// member.
		SubscriptionActivity premium = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(premium.getSupportFragmentManager().findFragmentByTag(premium.tag) instanceof WebDowngradeFragment);
	}

	@Test
	public void aReceiptForAnotherProductDoesNotUpgrade() throws Exception {
		SignedInMember member = SignedInMember.signIn("85291000003", "Track Buyer");
		PaidBilling billing = PaidBilling.bind();
		// The receipt is built for another product and payload, then sent straight to the service
		// rather than through the screen.
		billing.lastSku = "amped.track.single";
		billing.lastPayload = "YOUR_DEVELOPER_PAYLOAD";
		Intent upgrade = new Intent(RuntimeEnvironment.getApplication(), UpgradeService.class).putExtra("BC_TYPE", 20)
				.putExtra("BC_DATA", billing.paid().getStringExtra("INAPP_PURCHASE_DATA"));
		Robolectric.buildService(UpgradeService.class, upgrade).create().startCommand(0, 1);
		// The service answers by broadcast, and the test waits until one with BC_TYPE 22 has been
		// sent.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> i.getIntExtra("BC_TYPE", 0) == 22));

		// The server still holds FREE for this member, and the local flag stays not premium.
		assertEquals("FREE", HostRunner.server().state().members.get(member.memberId).planType);
		assertTrue(MemberHelper.isNotPremium());
	}

	private static SubscriptionActivity openAndPurchase() {
		SubscriptionActivity activity = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
		// Idling the main looper lets the fragment transaction commit before the tag lookup.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.getSupportFragmentManager().findFragmentByTag(activity.tag) instanceof SubscriptionFragment);

		activity.findViewById(R.id.upgrade).performClick();
		// The upgrade tap shows a list dialog, and item 0 is the product asserted in the paid
		// test.
		AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(options).clickOnItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static void runUpgradeService() {
		// The loop drains the recorded started services until it reaches one whose component is
		// UpgradeService. Intents without a component are skipped.
		Intent started;
		do { // the app also starts its own services
			started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (started != null && (started.getComponent() == null
				|| !UpgradeService.class.getName().equals(started.getComponent().getClassName())));
		// create followed by startCommand with flags 0 and start id 1 runs the service the way the
		// system would.
		Robolectric.buildService(UpgradeService.class, started).create().startCommand(0, 1);
	}
}
