// Stands in for the app's servers (SSO, membership, version info, content, search, menus, playlists):
// one small HTTP server on localhost (JDK com.sun.net.httpserver + Gson), state in memory, seeded from catalogue.json.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves every registered path from one loopback HttpServer. start() loads State and lets each
 * handler class add its routes. dispatch matches the request's raw path, without its leading and
 * trailing "/", against the routes in the order they were added, and the first route whose method
 * also matches wins. Its {name} segments are decoded into the call, and the handler runs while
 * holding the State lock, so no two handlers ever run at once. A null result answers 204, a
 * Call.Raw is sent as given, and any other result goes out as Gson JSON. An ApiError becomes
 * {"error","exception"} with its status.
 */
public final class StubServer {

	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private final HttpServer http;
	private final State state;
	private final List<Route> routes = new ArrayList<>();

	private StubServer(HttpServer http, State state) {
		this.http = http;
		this.state = state;
	}

	/** Starts the server on localhost at the given port (0 = a free port). */
	public static StubServer start(int port) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		StubServer server = new StubServer(http, State.load());
		Members.register(server);
		Catalogue.register(server);
		Search.register(server);
		Media.register(server);
		Playlists.register(server);
		Radio.register(server);
		People.register(server);
		Inbox.register(server);
		Purchases.register(server);
		Diaries.register(server);
		Uploads.register(server);
		Similar.register(server);
		SongId.register(server);
		Tracking.register(server);
		Twitter.register(server);
		Web.register(server);
		Facebook.register(server);
		http.createContext("/", server::dispatch);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
		return server;
	}

	public String baseUrl() {
		return "http://localhost:" + port() + "/";
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public State state() {
		return state;
	}

	public void stop() {
		http.stop(0);
	}

	/** Adds a served path; "{name}" matches one path segment; a trailing "/" is optional. */
	void route(String method, String pathPattern, Call.Handler handler) {
		routes.add(new Route(method, pathPattern, handler));
	}

	private void dispatch(HttpExchange exchange) throws IOException {
		try {
			String path = trim(exchange.getRequestURI().getRawPath());
			Object result = null;
			boolean found = false;
			for (Route route : routes) {
				Matcher m = route.pattern.matcher(path);
				if (m.matches() && route.method.equalsIgnoreCase(exchange.getRequestMethod())) {
					Map<String, String> params = new HashMap<>();
					for (int i = 0; i < route.names.size(); i++) {
						params.put(route.names.get(i), Call.decode(m.group(i + 1)));
					}
					Call call = new Call(exchange, state, params);
					synchronized (state) {
						result = route.handler.handle(call);
					}
					found = true;
					break;
				}
			}
			if (!found) {
				throw new Call.ApiError(404, "404", "no such path: " + exchange.getRequestMethod() + " " + path);
			}
			if (result == null) {
				send(exchange, 204, null, null);
			} else if (result instanceof Call.Raw) {
				Call.Raw raw = (Call.Raw) result;
				raw.headers.forEach((name, value) -> exchange.getResponseHeaders().set(name, value));
				send(exchange, raw.status, raw.contentType, raw.body);
			} else {
				send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(result).getBytes(StandardCharsets.UTF_8));
			}
		} catch (Call.ApiError e) {
			Map<String, Object> error = new HashMap<>();
			error.put("code", e.code);
			error.put("message", e.getMessage());
			send(exchange, e.status, "application/json; charset=utf-8",
					GSON.toJson(Map.of("error", error, "exception", error)).getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			exchange.close();
		}
	}

	private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		if (contentType != null) {
			exchange.getResponseHeaders().set("Content-Type", contentType);
		}
		boolean empty = body == null || body.length == 0;
		exchange.sendResponseHeaders(status, empty ? -1 : body.length);
		if (!empty) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
	}

	private static String trim(String path) {
		String p = path.startsWith("/") ? path.substring(1) : path;
		return p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
	}

	private static final class Route {
		final String method;
		final Pattern pattern;
		final List<String> names = new ArrayList<>();
		final Call.Handler handler;

		Route(String method, String pathPattern, Call.Handler handler) {
			this.method = method;
			this.handler = handler;
			StringBuilder regex = new StringBuilder();
			Matcher m = Pattern.compile("\\{(\\w+)\\}").matcher(trim(pathPattern));
			int last = 0;
			while (m.find()) {
				regex.append(Pattern.quote(trim(pathPattern).substring(last, m.start()))).append("([^/]*)");
				names.add(m.group(1));
				last = m.end();
			}
			regex.append(Pattern.quote(trim(pathPattern).substring(last)));
			this.pattern = Pattern.compile(regex.toString());
		}
	}

	/** Starts the server on the port given as the first argument (default 0) and prints its base URL. */
	public static void main(String[] args) throws IOException {
		StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println(server.baseUrl());
	}
}
