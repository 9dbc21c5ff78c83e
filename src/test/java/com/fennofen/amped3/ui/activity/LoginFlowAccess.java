package com.fennofen.amped3.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import java.util.function.BooleanSupplier;

/** The sign-in test steps ({@link LoginFlow}) for tests in other packages. */
public final class LoginFlowAccess {

	private LoginFlowAccess() {
	}

	/** Start → landing → number → PIN entered as the server sent it; returns the login screen. */
	public static LoginActivity signInWithPin(String msisdn) throws InterruptedException {
		LoginActivity login = LoginFlow.openLogin();
		LoginFlow.enterPin(LoginFlow.requestPin(login, msisdn), LoginFlow.sentPin());
		return login;
	}

	public static void resetService() {
		LoginFlow.service = null;
	}

	public static LoginActivity openLogin() throws InterruptedException {
		return LoginFlow.openLogin();
	}

	public static <F extends Fragment> F waitForTop(LoginActivity activity, Class<F> type) throws InterruptedException {
		return LoginFlow.waitForTop(activity, type);
	}

	public static Intent nextStarted(Activity from, Class<?> type) throws InterruptedException {
		return LoginFlow.nextStarted(from, type);
	}

	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		LoginFlow.waitFor(condition);
	}
}
