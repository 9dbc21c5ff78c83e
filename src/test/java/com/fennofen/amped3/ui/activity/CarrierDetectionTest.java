/*
 * Checks sign-in on a mobile network where the server reports the carrier's number for the device.
 * The test sets that number in the server state and makes the app see a connected mobile network.
 * It then expects the login flow to reach linking with no PIN ever stored.
 */
package com.fennofen.amped3.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.fennofen.amped3.R;
import com.fennofen.amped3.start.HostRunner;
import com.fennofen.amped3.ui.fragment.LoginFragment;
import com.fennofen.amped3.ui.fragment.LoginLinkFBFragment;

import stubs.server.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Carrier detection (TSI) on the carrier's mobile network. */
@RunWith(HostRunner.class)
public class CarrierDetectionTest {

	/** On the carrier's mobile network the number is found by TSI, without a PIN; a number with no member goes on to linking. */
	@Test
	public void carrierDetectionFindsTheNumber() throws Exception {
		State state = HostRunner.server().state();
		// The server state is shared, so the finally block clears this and later tests get the PIN
		// path again.
		state.carrierMsisdn = "85291000005";
		try {
			LoginActivity login = LoginFlow.openLogin();
			Application app = RuntimeEnvironment.getApplication();
			shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
					ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0,
							true, NetworkInfo.State.CONNECTED));
			// The broadcast lets the app notice the new mobile network, and idling the main looper
			// delivers it before the tap.
			app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			shadowOf(Looper.getMainLooper()).idle();
			LoginFlow.waitForTop(login, LoginFragment.class).getView().findViewById(R.id.alreadyOnAMPed).performClick();
			assertNotNull(LoginFlow.waitForTop(login, LoginLinkFBFragment.class));
			// sentPin returns an empty string when the app stored no PIN.
			assertEquals("", LoginFlow.sentPin());
		} finally {
			state.carrierMsisdn = null;
		}
	}
}
