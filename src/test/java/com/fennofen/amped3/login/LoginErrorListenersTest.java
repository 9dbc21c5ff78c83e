/*
 * Checks eight of the app's Volley error listeners, each bound to one LoginManager. Each listener
 * receives a no-connection error and then a 502 answer with an HTML body. The callback records
 * only the state that onError passes, so every failure must reach onError for the count to match.
 */
package com.fennofen.amped3.login;

import static org.junit.Assert.assertEquals;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.fennofen.amped3.start.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(HostRunner.class)
public class LoginErrorListenersTest {

	/**
	 * A login request that gets no answer (timeout, no connection), or an answer that is not the server's error,
	 * tells the login screen that the login failed, so that it stops waiting.
	 */
	@Test
	public void failedRequestsEndTheWait() {
		LoginManager manager = new LoginManager(RuntimeEnvironment.getApplication());
		final List<Integer> states = new ArrayList<>();
		manager.setCallback(new LoginCallback() {
			public void onStateChanged(int state) {
			}

			public void onError(String code, String message, int state) {
				states.add(state);
			}

			public void onModeMessage(int code, String message) {
			}

			public void onLoginStarted() {
			}
		});
		// All listeners wrap the same manager, so every error reaches the single callback above.
		Response.ErrorListener[] listeners = {new SignInErrorListener(manager), new LoginErrorFallbackListener(manager),
				new MigrationErrorListener(manager), new TokenErrorListener(manager), new LoginErrorListener(manager),
				new ApiErrorCodeListener(manager), new ApiErrorMessageListener(manager), new ChangePasswordErrorListener(manager)};
		for (Response.ErrorListener listener : listeners) {
			listener.onErrorResponse(new NoConnectionError());
			// The HTML body makes this an answer that is not the server's own error.
			listener.onErrorResponse(new ServerError(new NetworkResponse(502, "<html>Bad Gateway</html>".getBytes(),
					Collections.<String, String>emptyMap(), false)));
		}
		// nCopies checks the count and every value at once: 8 listeners × 2 errors = 16 entries,
		// each state 20.
		assertEquals(Collections.nCopies(2 * listeners.length, 20), states);
	}
}
