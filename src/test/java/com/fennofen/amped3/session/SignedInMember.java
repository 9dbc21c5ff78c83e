/*
 * Creates members for tests through the server's HTTP API in three requests. The OTP send answers
 * with the PIN, and the verify call turns number and PIN into a login token. The membership create
 * call, authorised with that token, returns the member and its own login token. signUp stops
 * there; signIn also passes this device's key and stores the token and login result through
 * MemberHelper, so the app starts out signed in.
 */
package com.fennofen.amped3.session;

import com.fennofen.amped3.network.model.json.UserLoginResult;
import com.fennofen.amped3.start.HostRunner;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * For tests: a member signed up on the server stand-in (OTP, then create), and signed in to the app as the login
 * flow leaves it (token and login result saved).
 */
public final class SignedInMember {

	public final String memberId;
	public final String token;

	private SignedInMember(String memberId, String token) {
		this.memberId = memberId;
		this.token = token;
	}

	/** Signs up a new member with this number and name on the server (not signed in to the app). */
	public static SignedInMember signUp(String msisdn, String name) throws IOException {
		// No device identifier is sent, and nothing is stored in the app.
		JsonObject result = create(msisdn, name, null);
		return new SignedInMember(result.getAsJsonObject("member").get("memberID").getAsString(),
				result.get("loginToken").getAsString());
	}

	/** Signs up from this device and signs in to the app. */
	public static SignedInMember signIn(String msisdn, String name) throws IOException {
		JsonObject result = create(msisdn, name, DeviceInfo2.getInstance().getDeviceKey());
		// Both the token and the parsed login result are saved, as a real sign-in leaves both.
		MemberHelper.setToken(result.get("loginToken").getAsString());
		MemberHelper.saveLoginResult(new Gson().fromJson(result, UserLoginResult.class));
		return new SignedInMember(result.getAsJsonObject("member").get("memberID").getAsString(),
				result.get("loginToken").getAsString());
	}

	private static JsonObject create(String msisdn, String name, String device) throws IOException {
		String sso = HostRunner.server().baseUrl() + "fennofen_sso/webresources/";
		// The PIN is read straight from the send response, so no SMS step is involved.
		String pin = call("GET", sso + "OTP/send?msisdn=" + msisdn + "&channel=AndroidClient&deviceIdentifier=test", null,
				null).get("pin").getAsString();
		JsonObject verify = new JsonObject();
		verify.addProperty("msisdn", msisdn);
		verify.addProperty("pin", pin);
		// This token only authorises the create call below; the member's own token comes in that
		// call's response.
		String otpToken = call("POST", sso + "OTP/verify", null, verify).get("loginToken").getAsString();
		JsonObject create = new JsonObject();
		create.addProperty("mobilePhone", msisdn);
		create.addProperty("displayName", name);
		create.addProperty("deviceIdentifier", device);
		return call("POST", HostRunner.server().baseUrl() + "OTTMembership/webresources/members/", otpToken, create);
	}

	/**
	 * Sends one request and parses the whole reply as a JSON object. The token goes in the
	 * access_token header, and the body is written as UTF-8 JSON, each only when non-null.
	 */
	public static JsonObject call(String method, String url, String token, JsonObject body) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod(method);
		if (token != null) {
			connection.setRequestProperty("access_token", token);
		}
		if (body != null) {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			}
		}
		// Any status of 400 or more becomes an IOException naming method, URL and code, so a test
		// fails at the request that broke.
		if (connection.getResponseCode() >= 400) {
			throw new IOException(method + " " + url + ": " + connection.getResponseCode());
		}
		try (InputStream in = connection.getInputStream()) {
			return new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
		}
	}
}
