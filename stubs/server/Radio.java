// Stands in for the app's radio server: genre stations and a personal station that hand out one catalogue
// track at a time (nextKey = position in the station), and station recommendations.
package stubs.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

final class Radio {

	private static final String RADIO = "radio_server/resources/";

	private Radio() {
	}

	static void register(StubServer server) {
		server.route("GET", RADIO + "stations/{genre}", Radio::genreStation);
		server.route("GET", RADIO + "personal_stations", Radio::personalStation);
		server.route("GET", RADIO + "personal_stations/recommendations", Radio::recommendations);
	}

	private static Object genreStation(Call c) throws Call.ApiError {
		c.member();
		State.Genre genre = c.state.genre(c.path("genre"));
		if (genre == null) {
			throw new Call.ApiError(404, "404", "no station " + c.path("genre"));
		}
		return next(c, genre.name, Catalogue.filter(c.state.catalogue.tracks, t -> t.genre.equals(genre.code)));
	}

	/** The member's own station: the followed artists' tracks first, then the rest, in a per-member order. */
	private static Object personalStation(Call c) throws Call.ApiError {
		State.Member m = c.member();
		List<State.Track> tracks = new ArrayList<>(c.state.catalogue.tracks);
		Collections.shuffle(tracks, new Random(m.memberID.hashCode()));
		tracks.sort((a, b) -> Boolean.compare(!m.following.contains("ARTIST:" + a.artistId),
				!m.following.contains("ARTIST:" + b.artistId)));
		return next(c, "Personal", tracks);
	}

	/** The genre stations of the member's followed artists' genres first, then the others, "length" of them. */
	private static Object recommendations(Call c) throws Call.ApiError {
		State.Member m = c.member();
		List<State.Genre> genres = new ArrayList<>(c.state.catalogue.genres);
		genres.sort((a, b) -> Boolean.compare(!followsGenre(c.state, m, a), !followsGenre(c.state, m, b)));
		List<Object> radios = new ArrayList<>();
		for (State.Genre g : genres.subList(0, Math.min(genres.size(), Math.max(1, c.queryInt("length", 2))))) {
			Map<String, Object> item = new LinkedHashMap<>();
			item.put("id", g.code);
			item.put("name", g.name);
			item.put("type", "GENRE_RADIO");
			item.put("radioStation", g.code);
			item.put("data", Map.of("code", g.code));
			radios.add(Map.of("name", g.name, "item", item));
		}
		return Map.of("radios", radios);
	}

	private static boolean followsGenre(State state, State.Member m, State.Genre g) {
		for (State.Track t : state.catalogue.tracks) {
			if (t.genre.equals(g.code) && m.following.contains("ARTIST:" + t.artistId)) {
				return true;
			}
		}
		return false;
	}

	/** RadioItem: the track at nextKey (from 0, wrapping round) and the key of the one after it. */
	private static Object next(Call c, String name, List<State.Track> tracks) throws Call.ApiError {
		if (tracks.isEmpty()) {
			throw new Call.ApiError(404, "404", "empty station");
		}
		int at = Math.floorMod(c.queryInt("nextKey", 0), tracks.size());
		Map<String, Object> result = new LinkedHashMap<>();
		result.put("name", name);
		result.put("item", Catalogue.gdItem(c.state, tracks.get(at), ""));
		result.put("nextKey", String.valueOf((at + 1) % tracks.size()));
		return result;
	}
}
