package com.fennofen.amped3.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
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

	/** Paper Moons by Mira Vale (catalogue.json). */
	static final String TRACK = "1001";

	@Test
	public void buyingATrackRecordsThePurchaseConsumesItAndRefreshes() throws Exception {
		SignedInMember member = SignedInMember.signIn("85292000001", "Buyer");
		PaidBilling billing = PaidBilling.bind();
		openTrackSheet().finish(); // the price is loaded once the billing service is connected
		MoreActivity activity = openTrackSheet();

		View buy = row(activity, activity.getString(R.string.title_buy_track) + " $0.99");
		assertNotNull("the buy row shows the SKU price", buy);
		buyFrom(activity, buy);
		assertEquals("amped.track.single", billing.lastSku);
		assertEquals(TRACK, billing.lastPayload);

		PaidBilling.deliver(activity, Activity.RESULT_OK, billing.paid());
		State.Member me = HostRunner.server().state().members.get(member.memberId);
		SubscriptionFragmentTest.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()
				.stream().anyMatch(i -> i.getIntExtra("BC_TYPE", 0) == 42 && TRACK.equals(i.getStringExtra("BC_DATA"))));
		assertTrue(me.purchases.contains(TRACK));
		assertEquals("consumed", 0, billing.getPurchases(3, "", "inapp", null)
				.getStringArrayList("INAPP_PURCHASE_ITEM_LIST").size());
	}

	@Test
	public void buyingAnOwnedTrackAgainIsAnsweredAlreadyPurchased() throws Exception {
		SignedInMember member = SignedInMember.signIn("85292000002", "Buyer Again");
		HostRunner.server().state().members.get(member.memberId).purchases.add(TRACK);
		PaidBilling billing = PaidBilling.bind();
		MoreActivity activity = openTrackSheet();

		buyFrom(activity, row(activity, activity.getString(R.string.title_buy_track)));
		PaidBilling.deliver(activity, Activity.RESULT_OK, billing.paid());
		SubscriptionFragmentTest.waitFor(() -> billing.getPurchases(3, "", "inapp", null)
				.getStringArrayList("INAPP_PURCHASE_ITEM_LIST").isEmpty());
		assertEquals(1, HostRunner.server().state().members.get(member.memberId).purchases.size());
	}

	static MoreActivity openTrackSheet() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoreActivity.class).putExtra("BC_ID", TRACK)
				.putExtra("BC_TYPE", "TRACK").putExtra("BC_TITLE", "Paper Moons").putExtra("BC_ARTIST", "Mira Vale")
				.putExtra("BC_ALBUM", "Paper Moons").putExtra("BC_ALBUM_OF_SONG", "101").putExtra("BC_DATA", "11")
				.putExtra("BC_SHARE", "Mira Vale");
		MoreActivity activity = Robolectric.buildActivity(MoreActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	static void buyFrom(MoreActivity activity, View buy) {
		buy.performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The sheet row (its clickable layout) whose label starts with the text. */
	static View row(MoreActivity activity, String label) {
		ViewGroup menu = (ViewGroup) activity.findViewById(R.id.menuLayout);
		for (int i = 0; i < menu.getChildCount(); i++) {
			TextView line = (TextView) menu.getChildAt(i).findViewById(R.id.line1);
			if (line != null && line.getText().toString().startsWith(label)) {
				View layout = menu.getChildAt(i).findViewById(R.id.layout);
				return layout != null ? layout : menu.getChildAt(i).findViewById(R.id.linearLayout1);
			}
		}
		return null;
	}
}
