// Stands in for Facebook's sign-in dialog and Graph API /me, under facebook/ on this server, for the served Facebook
// SDK 3.23.1: the app sets the SDK's domain to this server's host name, so the SDK asks https://m.<host>/ (the login
// dialog its web view opens) and https://graph.<host>/ (Graph requests). Those two hosts are this server: their https
// addresses are answered over plain HTTP on its port (the JDK's own handler keeps every other https address), with
// a streaming mode applied only when a body is sent, as Android's HTTP stack does (the SDK sets one for its GETs too).
// The dialog signs in a new Facebook user and sends the web view back to the SDK's redirect with a session token;
// /me gives that user's id, name and e-mail.
package stubs.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Facebook {

	private static final String ROOT = "facebook/";
	private static final String HOST = "localhost";

	/** A signed-in Facebook user by its session token. */
	private static final Map<String, Map<String, Object>> users = new HashMap<>();
	private static long nextId = 100000;

	private Facebook() {
	}

	static void register(StubServer server) throws IOException {
		server.route("GET", ROOT + "{version}/dialog/oauth", Facebook::dialog);
		server.route("GET", ROOT + "{version}/me", Facebook::me);
		URL https = new URL("https://" + HOST + "/"); // made before the factory: it keeps the JDK's handler
		URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
			@Override
			protected URLConnection openConnection(URL u) throws IOException {
				if (u.getHost().equals("m." + HOST) || u.getHost().equals("graph." + HOST)) {
					return new Connection(u, (HttpURLConnection) new URL("http", HOST, server.port(),
							"/" + ROOT + u.getFile().substring(1)).openConnection());
				}
				return new URL(https, u.toString()).openConnection();
			}
		});
	}

	/** The e-mail of the Facebook user signed in with that session token, or null. */
	public static synchronized String email(String token) {
		Map<String, Object> user = users.get(token);
		return user == null ? null : (String) user.get("email");
	}

	/** The login dialog: a new user signs in at once and the web view goes back to the redirect with the token. */
	private static synchronized Object dialog(Call c) throws Call.ApiError {
		String redirect = c.required("redirect_uri");
		long id = ++nextId;
		Map<String, Object> user = new LinkedHashMap<>();
		user.put("id", String.valueOf(id));
		user.put("name", "Facebook User " + id);
		user.put("email", "fb" + id + "@mail.example");
		String token = "fb" + State.randomToken();
		users.put(token, user);
		String back = redirect + "#access_token=" + token + "&expires_in=5183999&granted_scopes=" + c.arg("scope")
				+ "&denied_scopes=";
		return new Call.Raw(302, "text/html", new byte[0]).header("Location", back);
	}

	private static synchronized Object me(Call c) throws Call.ApiError {
		Map<String, Object> user = users.get(c.query("access_token"));
		if (user == null) {
			throw new Call.ApiError(400, "190", "Invalid OAuth access token.");
		}
		return user;
	}

	/** A connection to this server for one of Facebook's https addresses. */
	private static final class Connection extends HttpURLConnection {
		private final HttpURLConnection http;

		Connection(URL u, HttpURLConnection http) {
			super(u);
			this.http = http;
		}

		@Override public void setRequestMethod(String method) throws java.net.ProtocolException { http.setRequestMethod(method); }
		@Override public String getRequestMethod() { return http.getRequestMethod(); }
		@Override public void setRequestProperty(String key, String value) { http.setRequestProperty(key, value); }
		@Override public void addRequestProperty(String key, String value) { http.addRequestProperty(key, value); }
		@Override public String getRequestProperty(String key) { return http.getRequestProperty(key); }
		@Override public void setDoOutput(boolean output) { http.setDoOutput(output); }
		@Override public void setConnectTimeout(int timeout) { http.setConnectTimeout(timeout); }
		@Override public void setReadTimeout(int timeout) { http.setReadTimeout(timeout); }
		@Override public void setInstanceFollowRedirects(boolean follow) { http.setInstanceFollowRedirects(follow); }
		@Override public void setChunkedStreamingMode(int chunk) { chunkLength = chunk; }
		@Override public OutputStream getOutputStream() throws IOException {
			if (chunkLength != -1) {
				http.setChunkedStreamingMode(chunkLength);
			}
			return http.getOutputStream();
		}
		@Override public InputStream getInputStream() throws IOException { return http.getInputStream(); }
		@Override public InputStream getErrorStream() { return http.getErrorStream(); }
		@Override public int getResponseCode() throws IOException { return http.getResponseCode(); }
		@Override public String getResponseMessage() throws IOException { return http.getResponseMessage(); }
		@Override public String getHeaderField(String name) { return http.getHeaderField(name); }
		@Override public String getHeaderField(int n) { return http.getHeaderField(n); }
		@Override public String getHeaderFieldKey(int n) { return http.getHeaderFieldKey(n); }
		@Override public Map<String, List<String>> getHeaderFields() { return http.getHeaderFields(); }
		@Override public void connect() throws IOException { http.connect(); }
		@Override public void disconnect() { http.disconnect(); }
		@Override public boolean usingProxy() { return false; }
	}
}
