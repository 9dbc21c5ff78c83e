package com.fennofen.amped3.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.fennofen.amped3.R;
import com.fennofen.amped3.login.LoginManager;
import com.fennofen.amped3.login.service.LoginService;
import com.fennofen.amped3.network.RestfulManager;
import com.fennofen.amped3.session.MemberHelper;
import com.fennofen.amped3.start.Host;
import com.fennofen.amped3.ui.fragment.LoginFragment;
import com.fennofen.amped3.ui.fragment.LoginSendOTPFragment;
import com.fennofen.amped3.ui.fragment.LoginVerifyOTPFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** For the sign-in tests: runs the login service as Android would when a screen starts it, and waits for the server. */
final class LoginFlow {

	static ServiceController<LoginService> service;
	static Host host;

	private LoginFlow() {
	}

	/** Starts each service the app asked for that is the login service (create once, then a start command). */
	static void runStartedServices() {
		Application app = RuntimeEnvironment.getApplication();
		Intent next;
		while ((next = shadowOf(app).getNextStartedService()) != null) {
			if (next.getComponent() != null && LoginService.class.getName().equals(next.getComponent().getClassName())) {
				if (service == null) {
					service = host == null ? null : host.service(LoginService.class); // one service, as on a device
				}
				if (service == null) {
					service = Robolectric.buildService(LoginService.class, next).create();
				}
				service.withIntent(next).startCommand(0, 1);
			}
		}
	}

	/** Runs services, the main looper and the server's replies until the condition holds (up to some tens of seconds on a loaded machine). */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
			runStartedServices();
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/** Waits until the activity starts another activity of the given type, and returns its intent. */
	static Intent nextStarted(Activity from, Class<?> type) throws InterruptedException {
		Intent[] found = new Intent[1];
		waitFor(() -> {
			Intent i;
			while ((i = shadowOf(from).getNextStartedActivity()) != null) {
				if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
					found[0] = i;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	static Intent nextLoginActivity(Activity from) throws InterruptedException {
		return nextStarted(from, LoginActivity.class);
	}

	/** The app started as the launcher starts it, as far as the login screen the service leads to. */
	static LoginActivity openLogin() throws InterruptedException {
		service = null;
		// a sign-in before this start that still waits on the server (its app is gone) answers nothing into this one
		RestfulManager.getInstance().cancelAll(LoginManager.class.getSimpleName());
		MemberHelper.setAutoLogin(false); // signed out, else the stored login of a sign-in before logs in again
		// the services that screens bind to (music player), created and handed to bindService as the system does
		host = new Host(RuntimeEnvironment.getApplication());
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent login = nextLoginActivity(splash);
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
		waitFor(() -> top(activity) != null);
		return activity;
	}

	/** The fragment on top of the login screen once it is of the given type. */
	static <F extends Fragment> F waitForTop(LoginActivity activity, Class<F> type) throws InterruptedException {
		waitFor(() -> type.isInstance(top(activity)));
		return type.cast(top(activity));
	}

	static Fragment top(LoginActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** Landing → phone number → PIN sent dialog (OK) → PIN entry. */
	static LoginVerifyOTPFragment requestPin(LoginActivity activity, String msisdn) throws InterruptedException {
		LoginFragment landing = waitForTop(activity, LoginFragment.class);
		landing.getView().findViewById(R.id.alreadyOnAMPed).performClick();
		LoginSendOTPFragment phone = waitForTop(activity, LoginSendOTPFragment.class);
		((EditText) phone.getView().findViewById(R.id.msisdnEdit)).setText(msisdn);
		phone.getView().findViewById(R.id.proceedBtn).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		return waitForTop(activity, LoginVerifyOTPFragment.class);
	}

	/** The PIN the server sent for the number, as the SMS brings it (the app keeps it too). */
	static String sentPin() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("UserLogin", 0).getString("PREF_PIN", "");
	}

	static void enterPin(LoginVerifyOTPFragment fragment, String pin) {
		((EditText) fragment.getView().findViewById(R.id.pinEdit)).setText(pin);
		fragment.getView().findViewById(R.id.proceedBtn).performClick();
	}
}
