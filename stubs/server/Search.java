// Stands in for the app's search server (content_category/rest/search/*): catalogue, playlist and member search
// computed from the query, paged by start/rows, and the member's Song ID look-up history.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

final class Search {

	private static final String SEARCH = "content_category/rest/search/";

	private Search() {
	}

	static void register(StubServer server) {
		server.route("GET", SEARCH + "combined", Search::combinedSearch);
		server.route("GET", SEARCH + "item/normal/{q}", c -> page(c, tracksMatching(c, c.path("q")), t -> Catalogue.searchTrack(c, t)));
		server.route("GET", SEARCH + "album/normal/{q}", c -> page(c, albumsMatching(c, c.path("q")), a -> Catalogue.searchAlbum(c, a)));
		server.route("GET", SEARCH + "artist/normal/{q}", c -> page(c, artistsMatching(c, c.path("q")), a -> Catalogue.searchArtist(c, a)));
		server.route("GET", SEARCH + "item/multiple", Search::multipleSearch);
		server.route("GET", "OTTMembership/webresources/members/{memberID}/searches", Search::searchHistory);
		server.route("GET", SEARCH + "member/{q}", c -> page(c, membersMatching(c, c.path("q")), Members::profile));
		server.route("GET", SEARCH + "playlist/{q}", c -> page(c, Playlists.matching(c, c.path("q"), c.query("ownerID")),
				p -> Playlists.json(c.state, p)));
	}

	private static Object combinedSearch(Call c) throws Call.ApiError {
		c.member();
		String q = c.required("q");
		Map<String, Object> result = new LinkedHashMap<>();
		result.put("tracks", map(first(tracksMatching(c, q)), t -> Catalogue.searchTrack(c, t)));
		result.put("albums", map(first(albumsMatching(c, q)), a -> Catalogue.searchAlbum(c, a)));
		result.put("artists", map(first(artistsMatching(c, q)), a -> Catalogue.searchArtist(c, a)));
		result.put("playlists", map(first(Playlists.matching(c, q, null)), p -> Playlists.json(c.state, p)));
		result.put("members", map(first(membersMatching(c, q)), Members::profile));
		return result;
	}

	/** Song ID look-up: searchvalue is a JSON array of {name, album, artist:[...]}; a track must match all given. */
	private static Object multipleSearch(Call c) throws Call.ApiError {
		c.member();
		JsonArray wanted;
		try {
			wanted = JsonParser.parseString(c.required("searchvalue")).getAsJsonArray();
		} catch (RuntimeException e) {
			throw new Call.ApiError(400, "400", "searchvalue is not a JSON array");
		}
		List<State.Track> found = new ArrayList<>();
		for (JsonElement e : wanted) {
			JsonObject w = e.getAsJsonObject();
			for (State.Track t : c.state.catalogue.tracks) {
				if (matchesAll(c.state, t, w) && !found.contains(t)) {
					found.add(t);
				}
			}
		}
		Map<String, Object> history = new LinkedHashMap<>();
		history.put("identifier", c.state.newId());
		history.put("dateTime", Members.now("yyyy-MM-dd HH:mm:ss"));
		history.put("search", c.query("searchvalue"));
		history.put("preview", found.isEmpty() ? null : Catalogue.searchTrack(c, found.get(0)));
		history.put("result", found.isEmpty() ? "NOT_FOUND" : "FOUND");
		c.member().searches.add(0, history);
		return page(c, found, t -> Catalogue.searchTrack(c, t));
	}

	/** The member's Song ID look-ups, newest first, paged by startKey/length. */
	private static Object searchHistory(Call c) throws Call.ApiError {
		State.Member me = c.member();
		if (!me.memberID.equals(c.path("memberID"))) {
			throw new Call.ApiError(403, "1203", "not your member id");
		}
		return c.page("histories", me.searches, h -> h, 20);
	}

	private static boolean matchesAll(State state, State.Track t, JsonObject w) {
		if (w.has("name") && !Catalogue.contains(t.name, w.get("name").getAsString())) {
			return false;
		}
		if (w.has("album") && !Catalogue.contains(state.album(String.valueOf(t.albumId)).name, w.get("album").getAsString())) {
			return false;
		}
		if (w.has("artist")) {
			String artist = state.artist(String.valueOf(t.artistId)).name;
			for (JsonElement a : w.getAsJsonArray("artist")) {
				if (!Catalogue.contains(artist, a.getAsString())) {
					return false;
				}
			}
		}
		return true;
	}

	private static List<State.Track> tracksMatching(Call c, String q) {
		return Catalogue.filter(c.state.catalogue.tracks, t -> Catalogue.contains(t.name, q)
				|| Catalogue.contains(c.state.artist(String.valueOf(t.artistId)).name, q)
				|| Catalogue.contains(c.state.album(String.valueOf(t.albumId)).name, q));
	}

	private static List<State.Album> albumsMatching(Call c, String q) {
		return Catalogue.filter(c.state.catalogue.albums, a -> Catalogue.contains(a.name, q) || Catalogue.contains(c.state.artist(String.valueOf(a.artistId)).name, q));
	}

	private static List<State.Artist> artistsMatching(Call c, String q) {
		return Catalogue.filter(c.state.catalogue.artists, a -> Catalogue.contains(a.name, q));
	}

	private static List<State.Member> membersMatching(Call c, String q) {
		return Catalogue.filter(new ArrayList<>(c.state.members.values()), m -> Catalogue.contains(m.displayName, q));
	}

	/** One page (start/rows) as SearchResponse {response:{numFound,start,docs}}. */
	private static <T> Object page(Call c, List<T> all, Function<T, Object> toJson) {
		List<Object> docs = new ArrayList<>();
		for (T t : c.slice(all, 10)) {
			docs.add(toJson.apply(t));
		}
		Map<String, Object> response = new LinkedHashMap<>();
		response.put("numFound", all.size());
		response.put("start", Math.min(c.position(), all.size()));
		response.put("docs", docs);
		return Map.of("response", response);
	}

	private static <T> List<T> first(List<T> all) {
		return all.subList(0, Math.min(all.size(), 5));
	}

	private static <T> List<Object> map(List<T> all, Function<T, Object> f) {
		List<Object> out = new ArrayList<>();
		for (T t : all) {
			out.add(f.apply(t));
		}
		return out;
	}
}
