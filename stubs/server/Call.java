// Stands in for the app's servers: one request to the stub server (path/query/body/token helpers), plus the
// handler type and the error answer that every area class uses.
package stubs.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public final class Call {

	/** One served path: returns the object to send as JSON, null for 204, or a {@link Raw} answer. */
	public interface Handler {
		Object handle(Call call) throws ApiError;
	}

	/** An error answer: HTTP status plus the {"error"/"exception":{"code","message"}} body (RestfulAPIException reads both). */
	public static final class ApiError extends Exception {
		final int status;
		final String code;

		public ApiError(int status, String code, String message) {
			super(message);
			this.status = status;
			this.code = code;
		}
	}

	/** A non-JSON answer (audio, plain text, redirect) with any extra response headers. */
	public static final class Raw {
		final int status;
		final String contentType;
		final byte[] body;
		final Map<String, String> headers = new LinkedHashMap<>();

		public Raw(int status, String contentType, byte[] body) {
			this.status = status;
			this.contentType = contentType;
			this.body = body;
		}

		public Raw header(String name, String value) {
			headers.put(name, value);
			return this;
		}
	}

	final HttpExchange exchange;
	final State state;
	final Map<String, String> pathParams;
	private final Map<String, String> query;
	private final byte[] raw;
	private final JsonObject body;

	Call(HttpExchange exchange, State state, Map<String, String> pathParams) throws IOException {
		this.exchange = exchange;
		this.state = state;
		this.pathParams = pathParams;
		this.query = parseQuery(exchange.getRequestURI().getRawQuery());
		this.raw = exchange.getRequestBody().readAllBytes();
		this.body = parseBody(raw);
	}

	public String path(String name) {
		return pathParams.get(name);
	}

	public String query(String name) {
		return query.get(name);
	}

	public int queryInt(String name, int fallback) {
		try {
			return Integer.parseInt(query.get(name));
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	/** The JSON body field, or null. */
	public String field(String name) {
		return body != null && body.has(name) && !body.get(name).isJsonNull() ? body.get(name).getAsString() : null;
	}

	public JsonObject body() {
		return body;
	}

	/** A query value or else a body field (the app sends some POSTs with query parameters). */
	public String arg(String name) {
		String value = query(name);
		return value != null ? value : field(name);
	}

	public String required(String name) throws ApiError {
		String value = arg(name);
		if (value == null || value.isEmpty()) {
			throw new ApiError(400, "400", "missing " + name);
		}
		return value;
	}

	/** Where a page starts: the first paging parameter given as a number (offset, start, nextKey, ...), else 0. */
	public int position() {
		for (String name : new String[] {"offset", "start", "nextKey", "startKey", "next_key"}) {
			int value = queryInt(name, -1);
			if (value >= 0) {
				return value;
			}
		}
		return 0;
	}

	/** The requested page: "length" (or "rows") items from {@link #position()}. */
	public <T> List<T> slice(List<T> all, int defaultLength) {
		int start = Math.min(position(), all.size());
		int length = queryInt("length", queryInt("rows", defaultLength));
		return all.subList(start, Math.min(all.size(), start + Math.max(0, length)));
	}

	/** The key of the page after {@link #slice}, "" when it was the last. */
	public String nextKey(List<?> all, int defaultLength) {
		int end = Math.min(position(), all.size()) + slice(all, defaultLength).size();
		return end < all.size() ? String.valueOf(end) : "";
	}

	/** {key: [the page's items as JSON], nextKey}. */
	public <T> Map<String, Object> page(String key, List<T> all, Function<T, Object> toJson, int defaultLength) {
		List<Object> out = new ArrayList<>();
		for (T t : slice(all, defaultLength)) {
			out.add(toJson.apply(t));
		}
		Map<String, Object> result = new LinkedHashMap<>();
		result.put(key, out);
		result.put("nextKey", nextKey(all, defaultLength));
		return result;
	}

	public String token() {
		return exchange.getRequestHeaders().getFirst("access_token");
	}

	/** The member that the access_token header belongs to; 401/1201 when there is none. */
	public State.Member member() throws ApiError {
		State.Member member = state.memberForToken(token());
		if (member == null && state.expiredTokens.contains(token())) {
			throw new ApiError(401, "1202", "session expired: signed in on another device");
		}
		if (member == null) {
			throw new ApiError(401, "1201", "missing or invalid access token");
		}
		return member;
	}

	/** The base URL the client used to reach this server, ending in "/". */
	public String baseUrl() {
		return "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
	}

	private static Map<String, String> parseQuery(String raw) {
		Map<String, String> map = new HashMap<>();
		if (raw == null) {
			return map;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			map.put(decode(key), decode(value));
		}
		return map;
	}

	static String decode(String s) {
		return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
	}

	/** The request body as sent. */
	public byte[] raw() {
		return raw;
	}

	/** The file part of a multipart/form-data body (or the whole body when it is not multipart). */
	public byte[] uploadedFile() {
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type == null || !type.startsWith("multipart/")) {
			return raw;
		}
		String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]*)\"?.*", "$1");
		String text = new String(raw, StandardCharsets.ISO_8859_1);
		int start = text.indexOf("\r\n\r\n", text.indexOf(boundary));
		int end = text.indexOf("\r\n" + boundary, start);
		if (start < 0) {
			return new byte[0];
		}
		return text.substring(start + 4, end < 0 ? text.length() : end).getBytes(StandardCharsets.ISO_8859_1);
	}

	private static JsonObject parseBody(byte[] bytes) {
		String text = new String(bytes, StandardCharsets.UTF_8).trim();
		if (!text.startsWith("{")) {
			return null;
		}
		return JsonParser.parseString(text).getAsJsonObject();
	}
}
