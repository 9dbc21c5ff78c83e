// Stands in for the app's upload and link servers: profile pictures and activity logs (multipart uploads),
// serving uploaded files back, the URL shortener (urlshortener/v1/url) and the share landing page.
package stubs.server;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

final class Uploads {

	private static final String MEMBERS = "OTTMembership/webresources/members/";

	private Uploads() {
	}

	static void register(StubServer server) {
		server.route("POST", MEMBERS + "{memberID}/images", Uploads::profilePicture);
		server.route("POST", MEMBERS + "{memberID}/activitieslog", Uploads::activityLog);
		server.route("GET", "uploads/{kind}/{file}", Uploads::file);
		server.route("POST", "urlshortener/v1/url", Uploads::shorten);
		server.route("GET", "s/{code}", Uploads::expand);
		server.route("GET", "share", Uploads::sharePage);
		server.route("GET", "", Uploads::sharePage);
	}

	/** Keeps an uploaded file and answers the URL it is served from. */
	static String store(Call c, String kind, byte[] data) throws Call.ApiError {
		if (data.length == 0) {
			throw new Call.ApiError(400, "400", "empty upload");
		}
		String ext = data.length > 3 && data[0] == (byte) 0x89 && data[1] == 'P' ? ".png"
				: data.length > 2 && data[0] == (byte) 0x1f && data[1] == (byte) 0x8b ? ".gz" : ".jpg";
		String name = kind + "/" + c.state.newId() + ext;
		c.state.files.put(name, data);
		return c.baseUrl() + "uploads/" + name;
	}

	private static Object profilePicture(Call c) throws Call.ApiError {
		State.Member me = own(c);
		String url = store(c, "profile", c.uploadedFile());
		me.profile.put("profilePictureURL", url);
		return Map.of("url", url);
	}

	private static Object activityLog(Call c) throws Call.ApiError {
		own(c);
		return Map.of("url", store(c, "log", c.uploadedFile()));
	}

	private static Object file(Call c) throws Call.ApiError {
		byte[] data = c.state.files.get(c.path("kind") + "/" + c.path("file"));
		if (data == null) {
			throw new Call.ApiError(404, "404", "no such file");
		}
		String name = c.path("file");
		String type = name.endsWith(".png") ? "image/png" : name.endsWith(".gz") ? "application/gzip" : "image/jpeg";
		return new Call.Raw(200, type, data);
	}

	/** {longUrl} → {kind, id: the short URL, longUrl}. */
	private static Object shorten(Call c) throws Call.ApiError {
		String longUrl = c.required("longUrl");
		String code = Integer.toString(c.state.shortLinks.size() + 1, 36) + State.randomDigits(2);
		c.state.shortLinks.put(code, longUrl);
		// The short URL points back at this server's s/{code} route, which expand answers with a
		// 302 to longUrl, unlike Google's URL Shortener API, whose id was a goo.gl link.
		return Map.of("kind", "urlshortener#url", "id", c.baseUrl() + "s/" + code, "longUrl", longUrl);
	}

	private static Object expand(Call c) throws Call.ApiError {
		String longUrl = c.state.shortLinks.get(c.path("code"));
		if (longUrl == null) {
			throw new Call.ApiError(404, "404", "no such link");
		}
		return new Call.Raw(302, null, null).header("Location", longUrl);
	}

	/** The page a shared link opens: es = Base64("type=..&id=.."), shown with the item's name. */
	private static Object sharePage(Call c) throws Call.ApiError {
		String decoded;
		try {
			decoded = new String(Base64.getMimeDecoder().decode(c.required("es")), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			throw new Call.ApiError(400, "400", "bad share link");
		}
		String type = "";
		String id = "";
		for (String pair : decoded.split("&")) {
			if (pair.startsWith("type=")) {
				type = pair.substring(5);
			} else if (pair.startsWith("id=")) {
				id = pair.substring(3);
			}
		}
		String name = nameOf(c.state, type, id);
		if (name == null) {
			throw new Call.ApiError(404, "404", "nothing shared as " + decoded);
		}
		String html = "<html><body><h1>" + name.replace("<", "&lt;") + "</h1><p>" + type + " " + id + "</p></body></html>";
		return new Call.Raw(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	private static String nameOf(State state, String type, String id) {
		switch (type.toLowerCase()) {
			case "track":
				return state.track(id) == null ? null : state.track(id).name;
			case "album":
				return state.album(id) == null ? null : state.album(id).name;
			case "artist":
				return state.artist(id) == null ? null : state.artist(id).name;
			case "playlist":
				return state.playlists.get(id) == null ? null : state.playlists.get(id).name;
			case "musicdiary":
				return state.diaries.get(id) == null ? null : state.track(state.diaries.get(id).trackID).name;
			default:
				return state.members.get(id) == null ? null : state.members.get(id).displayName;
		}
	}

	private static State.Member own(Call c) throws Call.ApiError {
		State.Member me = c.member();
		if (!me.memberID.equals(c.path("memberID"))) {
			throw new Call.ApiError(403, "1203", "not your member id");
		}
		return me;
	}
}
