package com.fennofen.amped3.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;

import com.fennofen.amped3.R;
import com.fennofen.amped3.session.DeviceInfo2;
import com.fennofen.amped3.session.MemberHelper;
import com.fennofen.amped3.session.SignedInMember;
import com.fennofen.amped3.start.Host;
import com.fennofen.amped3.start.HostRunner;
import com.fennofen.amped3.ui.activity.base.BaseFragmentActivity;
import com.fennofen.amped3.ui.fragment.LoginFragment;
import com.fennofen.amped3.ui.fragment.MyMusicFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Date;

/** Signed in before, the app starts with no network: the "no internet" notice, then offline mode or "offline expired". */
@RunWith(HostRunner.class)
public class OfflineModeTest {

	/** Within 30 days of the last sign-in the app opens offline on My Music. */
	@Test
	public void noNetworkOpensOfflineMode() throws Exception {
		Host host = startWithoutNetwork("85291100001", new Date());
		waitFor(host, MyMusicFragment.class);
		assertTrue("offline home: " + host.current() + " " + content(host), content(host) instanceof MyMusicFragment);
		assertTrue(MemberHelper.isOfflineMode());
	}

	/** Past 30 days the app says the offline period has expired and shows the landing screen to sign in again. */
	@Test
	public void noNetworkPastThirtyDaysIsOfflineExpired() throws Exception {
		Host host = startWithoutNetwork("85291100002", new Date(System.currentTimeMillis() - 31L * 24 * 3600 * 1000));
		waitFor(host, LoginFragment.class);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.msg_offline_expired),
				ShadowToast.getTextOfLatestToast());
		assertTrue("landing: " + host.current() + " " + content(host), content(host) instanceof LoginFragment);
	}

	private static Host startWithoutNetwork(String msisdn, Date lastSignIn) throws IOException {
		Application app = RuntimeEnvironment.getApplication();
		SignedInMember.signIn(msisdn, "Offline Member");
		MemberHelper.setAutoLogin(true);
		MemberHelper.setPaymentEndDate(lastSignIn); // kept as the last sign-in date
		Host host = new Host(app);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		DeviceInfo2.getInstance().setDebuggable(true); // what App.onCreate finds with no network
		host.launch(new Intent(app, SplashActivity.class));
		host.tap("OK", System.out); // "No internet connection"
		return host;
	}

	private static void waitFor(Host host, Class<? extends Fragment> screen) {
		for (int i = 0; i < 100 && !screen.isInstance(content(host)); i++) {
			host.waitFor(0.1);
		}
	}

	private static Fragment content(Host host) {
		return host.current() instanceof BaseFragmentActivity ? ((BaseFragmentActivity) host.current())
				.getSupportFragmentManager().findFragmentById(R.id.content_frame) : null;
	}
}
