// Stands in for Twitter's sign-in (OAuth 1.0a request token, authenticate page, access token) and status posting,
// under twitter/ on this server: the app's twitter4j client is pointed here by configuration (TwitterUtil).
// The authenticate page signs in a Twitter user named after the request token and sends the browser back to the
// app's callback with a verifier; statuses are kept per user; a repeated status is refused with code 187.
package stubs.server;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers the OAuth 1.0a sign-in and status calls from static maps, so every StubServer in the
 * process shares the tokens and posts. Refusals use Twitter's {"errors":[...]} form, and
 * statuses() lists each posted text once.
 */
public final class Twitter {

	private static final String ROOT = "twitter/";

	/** A request token on its way to an access token. */
	private static final class Pending {
		String secret;
		String callback;
		String verifier;
		long userId;
	}

	/** A signed-in Twitter user and what it has posted, newest last. */
	private static final class User {
		long id;
		String screenName;
		final List<String> statuses = new ArrayList<>();
	}

	private static final Map<String, Pending> requestTokens = new HashMap<>();
	private static final Map<String, User> accessTokens = new HashMap<>();
	private static final Map<String, String> accessSecrets = new HashMap<>();
	private static long nextId = 7000;

	private Twitter() {
	}

	static void register(StubServer server) {
		server.route("POST", ROOT + "oauth/request_token", c -> answer(c, Twitter::requestToken));
		server.route("GET", ROOT + "oauth/authenticate", c -> answer(c, Twitter::authenticate));
		server.route("GET", ROOT + "oauth/authorize", c -> answer(c, Twitter::authenticate));
		server.route("POST", ROOT + "oauth/access_token", c -> answer(c, Twitter::accessToken));
		server.route("POST", ROOT + "1.1/statuses/update.json", c -> answer(c, Twitter::update));
		server.route("GET", ROOT + "1.1/account/verify_credentials.json", c -> answer(c, t -> user(signedIn(t))));
	}

	/** Runs the handler; a refusal is answered as Twitter does: {"errors":[{"code","message"}]}. */
	private static Object answer(Call c, Call.Handler handler) throws Call.ApiError {
		try {
			return handler.handle(c);
		} catch (Call.ApiError e) {
			String body = "{\"errors\":[{\"code\":" + e.code + ",\"message\":\"" + e.getMessage() + "\"}]}";
			return new Call.Raw(e.status, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The statuses posted so far, all users, oldest first. */
	public static synchronized List<String> statuses() {
		List<String> all = new ArrayList<>();
		for (User user : new LinkedHashMap<>(accessTokens).values()) {
			for (String status : user.statuses) {
				if (!all.contains(status)) {
					all.add(status);
				}
			}
		}
		return all;
	}

	private static synchronized Object requestToken(Call c) throws Call.ApiError {
		Map<String, String> oauth = oauth(c);
		// Only checks that oauth_consumer_key is present; no signature, nonce or timestamp is
		// verified, whereas Twitter refuses a badly signed request with code 32.
		if (!oauth.containsKey("oauth_consumer_key")) {
			throw error(401, 32, "Could not authenticate you.");
		}
		Pending pending = new Pending();
		pending.secret = State.randomToken();
		pending.callback = oauth.getOrDefault("oauth_callback", form(c).getOrDefault("oauth_callback", "oob"));
		String token = State.randomToken();
		requestTokens.put(token, pending);
		return form("oauth_token=" + token + "&oauth_token_secret=" + pending.secret + "&oauth_callback_confirmed=true");
	}

	/** The page the app's web view opens: signs a user in for the request token and returns to the callback. */
	private static synchronized Object authenticate(Call c) throws Call.ApiError {
		String token = c.required("oauth_token");
		Pending pending = requestTokens.get(token);
		if (pending == null) {
			throw error(401, 89, "Invalid or expired token.");
		}
		// Twitter shows a sign-in and consent page here; this approves the token at once, with a
		// new user id on every call, and redirects straight to the callback.
		pending.verifier = State.randomDigits(7);
		pending.userId = ++nextId;
		String back = pending.callback + (pending.callback.contains("?") ? "&" : "?") + "oauth_token=" + token
				+ "&oauth_verifier=" + pending.verifier;
		return new Call.Raw(302, "text/html", ("<a href=\"" + back + "\">continue</a>").getBytes(StandardCharsets.UTF_8))
				.header("Location", back);
	}

	private static synchronized Object accessToken(Call c) throws Call.ApiError {
		Map<String, String> oauth = oauth(c);
		String token = oauth.get("oauth_token");
		Pending pending = token == null ? null : requestTokens.get(token);
		String verifier = oauth.containsKey("oauth_verifier") ? oauth.get("oauth_verifier") : form(c).get("oauth_verifier");
		if (pending == null || pending.verifier == null || !pending.verifier.equals(verifier)) {
			throw error(401, 89, "Invalid or expired token.");
		}
		requestTokens.remove(token);
		User user = new User();
		user.id = pending.userId;
		user.screenName = "amped_" + user.id;
		String access = user.id + "-" + State.randomToken();
		String secret = State.randomToken();
		accessTokens.put(access, user);
		accessSecrets.put(access, secret);
		return form("oauth_token=" + access + "&oauth_token_secret=" + secret + "&user_id=" + user.id
				+ "&screen_name=" + user.screenName);
	}

	private static synchronized Object update(Call c) throws Call.ApiError {
		User user = signedIn(c);
		String status = form(c).get("status");
		if (status == null || status.trim().isEmpty()) {
			throw error(403, 170, "Missing required parameter: status.");
		}
		// Twitter weighs characters, with CJK and emoji counting as two and links as 23; this
		// counts each code point as one.
		if (status.codePointCount(0, status.length()) > 280) {
			throw error(403, 186, "Status is over 280 characters.");
		}
		if (user.statuses.contains(status)) {
			throw error(403, 187, "Status is a duplicate.");
		}
		user.statuses.add(status);
		Map<String, Object> json = new LinkedHashMap<>();
		long id = ++nextId;
		json.put("created_at", date());
		json.put("id", id);
		json.put("id_str", String.valueOf(id));
		json.put("text", status);
		json.put("user", user(user));
		return json;
	}

	/**
	 * Far fewer fields than Twitter's user object, and created_at is the time of this call.
	 */
	private static Map<String, Object> user(User user) {
		Map<String, Object> json = new LinkedHashMap<>();
		json.put("id", user.id);
		json.put("id_str", String.valueOf(user.id));
		json.put("name", user.screenName);
		json.put("screen_name", user.screenName);
		json.put("created_at", date());
		json.put("statuses_count", user.statuses.size());
		return json;
	}

	private static User signedIn(Call c) throws Call.ApiError {
		User user = accessTokens.get(oauth(c).get("oauth_token"));
		if (user == null) {
			throw error(401, 89, "Invalid or expired token.");
		}
		return user;
	}

	private static String date() {
		return new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH).format(new Date());
	}

	/** The oauth_* values of the Authorization header. */
	private static Map<String, String> oauth(Call c) {
		Map<String, String> values = new HashMap<>();
		String header = c.exchange.getRequestHeaders().getFirst("Authorization");
		if (header != null && header.startsWith("OAuth ")) {
			Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(header);
			while (m.find()) {
				values.put(m.group(1), URLDecoder.decode(m.group(2), StandardCharsets.UTF_8));
			}
		}
		return values;
	}

	/** The form-encoded body. */
	private static Map<String, String> form(Call c) {
		Map<String, String> values = new HashMap<>();
		String body = new String(c.raw(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return values;
	}

	private static Call.Raw form(String body) {
		return new Call.Raw(200, "text/plain; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
	}

	private static Call.ApiError error(int status, int code, String message) {
		return new Call.ApiError(status, String.valueOf(code), message);
	}
}
