/*
 * Starts the splash with the phone-state permission granted and takes the login screen it asks
 * for, then checks that the landing fragment is showing.
 */
package com.fennofen.amped3.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.fennofen.amped3.R;
import com.fennofen.amped3.login.service.LoginService;
import com.fennofen.amped3.start.HostRunner;
import com.fennofen.amped3.ui.fragment.LoginFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** App start: the splash starts the login service, which finds no member, and the landing screen opens. */
@RunWith(HostRunner.class)
public class SplashActivityTest {

	@Test
	public void startWithoutMemberOpensLanding() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The permission is granted before the splash is built, so the splash sees it already held
		// when it starts.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);

		// The shared static service is cleared so the splash creates its own, without one left by
		// another test.
		LoginFlow.service = null;
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Null here means the splash never asked for a login screen.
		Intent login = LoginFlow.nextLoginActivity(splash);

		assertNotNull("login screen started", login);
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
		// Runs 200 ms of main-looper time so the fragment transaction and any delayed posts have
		// run before the fragment is looked up.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Fragment content = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		assertTrue("landing fragment shown: " + content, content instanceof LoginFragment);
		assertTrue(content.getView().findViewById(R.id.alreadyOnAMPed).isShown());
	}
}
