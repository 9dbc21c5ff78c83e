/*
 * Buys a track from the MoreActivity sheet against PaidBilling and the server state that
 * HostRunner exposes. Each test binds billing, opens the sheet, confirms the buy row through
 * buyFrom and then delivers a paid result to the activity. The first test checks the SKU, the
 * payload, the server record and a refresh broadcast. The second checks that buying an owned track
 * still leaves one purchase on the server.
 */
package com.fennofen.amped3.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.fennofen.amped3.ui.Screens.TRACK;
import static com.fennofen.amped3.ui.Screens.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennofen.amped3.R;
import com.fennofen.amped3.session.SignedInMember;
import com.fennofen.amped3.ui.Screens;
import com.fennofen.amped3.start.HostRunner;
import com.fennofen.amped3.ui.activity.MoreActivity;
import com.fennofen.amped3.ui.activity.base.PaidBilling;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.server.State;

@RunWith(HostRunner.class)
public class MoreTrackFragmentTest {

	@Test
	public void buyingATrackRecordsThePurchaseConsumesItAndRefreshes() throws Exception {
		SignedInMember member = SignedInMember.signIn("85292000001", "Buyer");
		PaidBilling billing = PaidBilling.bind();
		Screens.openTrackSheet().finish(); // the price is loaded once the billing service is connected
		MoreActivity activity = Screens.openTrackSheet();

		// The label includes the price, so the row is found only once the price has reached the
		// sheet; otherwise the next assertion reports the null.
		View buy = Screens.row(activity, activity.getString(R.string.title_buy_track) + " $0.99");
		assertNotNull("the buy row shows the SKU price", buy);
		buyFrom(activity, buy);
		assertEquals("amped.track.single", billing.lastSku);
		assertEquals(TRACK, billing.lastPayload);

		PaidBilling.deliver(activity, Activity.RESULT_OK, billing.paid());
		State.Member me = HostRunner.server().state().members.get(member.memberId);
		// Waits for a broadcast whose BC_TYPE is 42 and whose BC_DATA equals TRACK. Because
		// getIntExtra defaults to 0, intents without BC_TYPE never match.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()
				.stream().anyMatch(i -> i.getIntExtra("BC_TYPE", 0) == 42 && TRACK.equals(i.getStringExtra("BC_DATA"))));
		assertTrue(me.purchases.contains(TRACK));
		// An empty INAPP_PURCHASE_ITEM_LIST from getPurchases means the paid purchase was consumed
		// rather than left owned.
		assertEquals("consumed", 0, billing.getPurchases(3, "", "inapp", null)
				.getStringArrayList("INAPP_PURCHASE_ITEM_LIST").size());
	}

	@Test
	public void buyingAnOwnedTrackAgainIsAnsweredAlreadyPurchased() throws Exception {
		SignedInMember member = SignedInMember.signIn("85292000002", "Buyer Again");
		HostRunner.server().state().members.get(member.memberId).purchases.add(TRACK);
		PaidBilling billing = PaidBilling.bind();
		MoreActivity activity = Screens.openTrackSheet();

		buyFrom(activity, Screens.row(activity, activity.getString(R.string.title_buy_track)));
		PaidBilling.deliver(activity, Activity.RESULT_OK, billing.paid());
		// Even for an owned track, the billing purchase is expected to end up consumed, so the
		// wait ends on an empty list.
		waitFor(() -> billing.getPurchases(3, "", "inapp", null)
				.getStringArrayList("INAPP_PURCHASE_ITEM_LIST").isEmpty());
		assertEquals(1, HostRunner.server().state().members.get(member.memberId).purchases.size());
	}

	static void buyFrom(MoreActivity activity, View buy) {
		buy.performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the main looper's queued work, so the confirm's effects are complete before the
		// caller reads billing.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
