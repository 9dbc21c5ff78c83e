// Stands in for the app's recommendation servers (gdbmat/*, ella-ws/*): similar artists and tracks computed
// from the catalogue (shared genre, same artist), listening events, and the free plan's audio ads.
package stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Similar {

	private Similar() {
	}

	static void register(StubServer server) {
		server.route("GET", "gdbmat/artists/{id}/similar", Similar::artists);
		server.route("GET", "gdbmat/tracks/{id}/similar", Similar::tracks);
		server.route("GET", "ella-ws/artists/{id}/similar/artists", Similar::artists);
		server.route("GET", "ella-ws/tracks/{id}/similar/tracks", Similar::tracks);
		server.route("POST", "ella-ws/collections/{collection}/users/{memberID}/events", Similar::event);
		server.route("GET", "ads/resources/audio/services/{service}/channels/{channel}/members/{memberID}", Similar::audioAd);
		server.route("GET", "ads/audio/{file}", c -> new Call.Raw(200, "audio/wav", Media.wav(880, 3)));
		server.route("GET", "ads/image/{file}", Media::picture);
	}

	/** Other artists, scored by the share of their tracks in the genres of the given artist. */
	private static Object artists(Call c) throws Call.ApiError {
		c.member();
		State.Artist artist = c.state.artist(c.path("id"));
		if (artist == null) {
			throw new Call.ApiError(404, "404", "no artist " + c.path("id"));
		}
		List<String> genres = new ArrayList<>();
		for (State.Track t : c.state.catalogue.tracks) {
			if (t.artistId == artist.id) {
				genres.add(t.genre);
			}
		}
		List<Map<String, Object>> results = new ArrayList<>();
		for (State.Artist other : c.state.catalogue.artists) {
			List<State.Track> own = Catalogue.filter(c.state.catalogue.tracks, t -> t.artistId == other.id);
			float score = own.isEmpty() ? 0 : (float) Catalogue.filter(own, t -> genres.contains(t.genre)).size() / own.size();
			if (other != artist && score > 0) {
				results.add(result(score, String.valueOf(other.id), "artist", null, other.name, null));
			}
		}
		return page(c, results);
	}

	/** Other tracks: same genre and same artist score highest, then same genre, then same artist. */
	private static Object tracks(Call c) throws Call.ApiError {
		c.member();
		State.Track track = c.state.track(c.path("id"));
		if (track == null) {
			throw new Call.ApiError(404, "404", "no track " + c.path("id"));
		}
		List<Map<String, Object>> results = new ArrayList<>();
		for (State.Track t : c.state.catalogue.tracks) {
			float score = (t.genre.equals(track.genre) ? 0.6f : 0) + (t.artistId == track.artistId ? 0.4f : 0);
			if (t != track && score > 0) {
				results.add(result(score, String.valueOf(t.id), "track", t.name,
						c.state.artist(String.valueOf(t.artistId)).name, c.state.album(String.valueOf(t.albumId)).name));
			}
		}
		return page(c, results);
	}

	private static Map<String, Object> result(float score, String id, String type, String track, String artist,
			String release) {
		Map<String, Object> metadata = new LinkedHashMap<>();
		metadata.put("track", track);
		metadata.put("artist", artist);
		metadata.put("release", release);
		Map<String, Object> entity = new LinkedHashMap<>();
		entity.put("id", id);
		entity.put("type", type);
		entity.put("metadata", metadata);
		Map<String, Object> result = new LinkedHashMap<>();
		result.put("score", score);
		result.put("entity", entity);
		return result;
	}

	/** {results}, best first, "limit" of them from offset (1-based: the app asks for its first page at offset 1). */
	private static Object page(Call c, List<Map<String, Object>> results) {
		results.sort((a, b) -> Float.compare((Float) b.get("score"), (Float) a.get("score")));
		int start = Math.min(results.size(), Math.max(0, c.queryInt("offset", 1) - 1));
		int end = Math.min(results.size(), start + Math.max(0, c.queryInt("limit", 50)));
		return Map.of("results", results.subList(start, end));
	}

	/** Records a listening event (play, like, dislike, ...) of the caller. */
	private static Object event(Call c) throws Call.ApiError {
		State.Member me = c.member();
		if (!me.memberID.equals(c.path("memberID"))) {
			throw new Call.ApiError(403, "1203", "not your member id");
		}
		Map<String, String> event = new LinkedHashMap<>();
		for (String key : new String[] {"track", "artist", "album", "event_type", "weight", "entity_type"}) {
			event.put(key, c.query(key));
		}
		event.put("dateTime", Members.now("yyyy-MM-dd HH:mm:ss"));
		me.events.add(event);
		return "OK";
	}

	/** The next audio ad for a member on the free plan; none for premium members. */
	private static Object audioAd(Call c) throws Call.ApiError {
		State.Member me = c.member();
		if (!me.memberID.equals(c.path("memberID"))) {
			throw new Call.ApiError(403, "1203", "not your member id");
		}
		if (!"FREE".equals(me.planType)) {
			throw new Call.ApiError(404, "404", "no ads on this plan");
		}
		int n = me.events.size() % 3 + 1;
		return Map.of("audioUrl", c.baseUrl() + "ads/audio/" + n + ".wav", "imageUrl", c.baseUrl() + "ads/image/" + n + ".jpg");
	}
}
