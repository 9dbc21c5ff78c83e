// Stands in for the app's content and menu servers: item/album/artist info, lyrics, availability,
// recommendations and the discover menus (a mood's or genre's code: its tracks), computed from catalogue.json; also the JSON shapes of its content.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Serves the stub server's catalogue reads. register binds paths under two prefixes to handlers.
 * Each handler first checks the caller's access token, looks up tracks, albums, artists, genres
 * and menus in the shared State, and returns nested maps for the server to send as JSON. Content
 * info uses the GD shapes (gdItem, gdAlbum, gdArtist), menu cards use discoverItem with
 * contentAlbum and contentArtist, and the search* methods build Solr-style documents. The builders
 * look up each track's album, artist and genre without a null check, so the catalogue data must
 * keep those ids resolvable.
 */
final class Catalogue {

	/**
	 * The routes append their paths to these prefixes; MENU ends in "/", so MENU alone is the
	 * discover root that lists every section.
	 */
	private static final String CONTENT = "content_category/webresources/";
	private static final String MENU = "base/menu/resources/services/OTT/";

	private Catalogue() {
	}

	static void register(StubServer server) {
		server.route("GET", CONTENT + "solr/items", Catalogue::itemInfo);
		server.route("GET", CONTENT + "albums", Catalogue::albumInfo);
		server.route("GET", CONTENT + "albums/items", Catalogue::albumItems);
		server.route("GET", CONTENT + "artists", Catalogue::artistInfo);
		server.route("GET", CONTENT + "artists/items", Catalogue::artistItems);
		server.route("GET", CONTENT + "artists/albums", Catalogue::artistAlbums);
		server.route("GET", CONTENT + "items/lyric", Catalogue::lyrics);
		server.route("POST", CONTENT + "items/checkAvailability", Catalogue::availability);
		// itemID and type arrive as path parameters through Call.path; only itemID is read.
		server.route("GET", CONTENT + "items/{itemID}/ext/{type}", Catalogue::externalContent);
		server.route("GET", CONTENT + "recommendations/tracks", Catalogue::recommendedTracks);
		server.route("GET", MENU, Catalogue::discover);
		// Both menu routes go through menu(), which tries a menu code first and then a genre code.
		server.route("GET", MENU + "menus/{code}", c -> menu(c, c.path("code")));
		// GetServiceMenuDetailWS replaces "menus/{menu_code}" with the bare code
		server.route("GET", MENU + "{code}", c -> menu(c, c.path("code")));
	}

	// ---- content info

	private static Object itemInfo(Call c) throws Call.ApiError {
		// Called only for its throw: a missing, unknown or expired access_token ends the request
		// with 401 (1201 or 1202) before any lookup; the returned member is unused.
		c.member();
		List<Object> items = new ArrayList<>();
		// itemID is a comma-separated list, and required gives 400 when it is absent or empty. For
		// example, "3, 7,99" looks up 3, 7 and 99 after trimming, and any id with no track is
		// skipped, so the answer can hold fewer items than were asked for.
		for (String id : c.required("itemID").split(",")) {
			State.Track t = c.state.track(id.trim());
			if (t != null) {
				items.add(gdItem(c.state, t, ""));
			}
		}
		// This answer has no nextKey, unlike albumInfo and artistInfo, which add an empty one
		// through arrayResult.
		return Map.of("items", items);
	}

	private static Object albumInfo(Call c) throws Call.ApiError {
		c.member();
		List<Object> albums = new ArrayList<>();
		for (String id : c.required("albumID").split(",")) {
			State.Album a = c.state.album(id.trim());
			if (a != null) {
				albums.add(gdAlbum(c.state, a));
			}
		}
		return arrayResult("albums", albums, "");
	}

	private static Object artistInfo(Call c) throws Call.ApiError {
		c.member();
		List<Object> artists = new ArrayList<>();
		for (String id : c.required("artistID").split(",")) {
			State.Artist a = c.state.artist(id.trim());
			if (a != null) {
				artists.add(gdArtist(a));
			}
		}
		return arrayResult("artists", artists, "");
	}

	private static Object albumItems(Call c) throws Call.ApiError {
		c.member();
		String albumId = c.required("albumID");
		List<State.Track> tracks = new ArrayList<>();
		for (State.Track t : c.state.catalogue.tracks) {
			// Ids are compared as text, because the query value is a string; "007" does not match
			// album 7.
			if (String.valueOf(t.albumId).equals(albumId)) {
				tracks.add(t);
			}
		}
		// Tracks are sorted by track number before paging, so offset and length count positions in
		// album order.
		tracks.sort((a, b) -> Integer.compare(a.trackNumber, b.trackNumber));
		return itemPage(c, tracks);
	}

	private static Object artistItems(Call c) throws Call.ApiError {
		c.member();
		String artistId = c.required("artistID");
		List<State.Track> tracks = new ArrayList<>();
		for (State.Track t : c.state.catalogue.tracks) {
			if (String.valueOf(t.artistId).equals(artistId)) {
				tracks.add(t);
			}
		}
		// Unlike albumItems, these tracks are left in catalogue order.
		return itemPage(c, tracks);
	}

	private static Object artistAlbums(Call c) throws Call.ApiError {
		c.member();
		String artistId = c.required("artistID");
		List<State.Album> albums = new ArrayList<>();
		for (State.Album a : c.state.catalogue.albums) {
			if (String.valueOf(a.artistId).equals(artistId)) {
				albums.add(a);
			}
		}
		// Returns {albums, nextKey} with 50 albums per page unless length or rows says otherwise.
		return c.page("albums", albums, a -> gdAlbum(c.state, a), 50);
	}

	/** One page (offset/length) of tracks as GDItemArray; each item carries the next page's key as nextKey. */
	private static Object itemPage(Call c, List<State.Track> tracks) {
		// The key is computed over the whole list. For example, with 120 tracks, offset 50 and the
		// default length, the slice is tracks 50 to 99 and nextKey is "100"; at offset 100 the
		// slice is tracks 100 to 119 and nextKey is "". Every item on the page carries the same
		// key.
		String nextKey = c.nextKey(tracks, 50);
		List<Object> items = new ArrayList<>();
		for (State.Track t : c.slice(tracks, 50)) {
			items.add(gdItem(c.state, t, nextKey));
		}
		return Map.of("items", items);
	}

	private static Object lyrics(Call c) throws Call.ApiError {
		c.member();
		// An unknown track, or one with no lrc, gives an empty lyrics list rather than a 404.
		State.Track t = c.state.track(c.required("itemID"));
		List<Object> lyrics = new ArrayList<>();
		if (t != null && t.lrc != null) {
			Map<String, Object> l = new LinkedHashMap<>();
			l.put("itemID", String.valueOf(t.id));
			l.put("fileNameExt", "lrc");
			l.put("subItemType", "LRC-LRC");
			l.put("content", t.lrc);
			lyrics.add(l);
		}
		return Map.of("lyrics", lyrics);
	}

	/** Which of the given items have lyrics or a video. */
	private static Object availability(Call c) throws Call.ApiError {
		c.member();
		List<Object> items = new ArrayList<>();
		// Ids come from the JSON body's itemIds array, not from the query; with no body or no such
		// array, the answer is an empty list. getAsString accepts both numeric and string
		// elements.
		JsonArray ids = c.body() != null && c.body().has("itemIds") ? c.body().getAsJsonArray("itemIds") : new JsonArray();
		for (JsonElement id : ids) {
			State.Track t = c.state.track(id.getAsString());
			if (t != null) {
				Map<String, Object> d = new LinkedHashMap<>();
				d.put("contentId", String.valueOf(t.id));
				d.put("lyricAvailable", t.lrc != null);
				d.put("videoAvailable", t.video != null);
				items.add(d);
			}
		}
		return Map.of("items", items);
	}

	/** Videos of an item: its YouTube link, if the catalogue gives it one. */
	private static Object externalContent(Call c) throws Call.ApiError {
		c.member();
		// An unknown item gives 404, while a known track without a video gives an empty items
		// list.
		State.Track t = c.state.track(c.path("itemID"));
		if (t == null) {
			throw new Call.ApiError(404, "404", "no such item");
		}
		return Map.of("items", t.video == null ? List.of() : List.of(Map.of("contentId", String.valueOf(t.id),
				"subItemType", "MVS-YOUTUBE", "link", t.video)));
	}

	/** Tracks of the genres the excluded track belongs to, then the rest, as a DiscoverMenu. */
	private static Object recommendedTracks(Call c) throws Call.ApiError {
		c.member();
		State.Track except = c.state.track(c.query("exceptId"));
		List<State.Track> picks = new ArrayList<>();
		for (State.Track t : c.state.catalogue.tracks) {
			// The first pass takes tracks in the excluded track's genre. When exceptId is missing
			// or unknown, except is null, nothing is added here, and the second pass yields the
			// whole catalogue in order.
			if (t != except && except != null && t.genre.equals(except.genre)) {
				picks.add(t);
			}
		}
		for (State.Track t : c.state.catalogue.tracks) {
			// The second pass appends every other track once; the excluded track never appears.
			if (t != except && !picks.contains(t)) {
				picks.add(t);
			}
		}
		List<Object> items = new ArrayList<>();
		// length defaults to 10 and is raised to at least 1, so length=0 still returns one track.
		// For example, 4 same-genre tracks and length 10 give those 4 followed by the first 6
		// others.
		for (State.Track t : picks.subList(0, Math.min(picks.size(), Math.max(1, c.queryInt("length", 10))))) {
			items.add(discoverItem(c, "TRACK", String.valueOf(t.id)));
		}
		return discoverMenu("Recommended", items);
	}

	/**
	 * Case-insensitive substring test with the query trimmed; a null on either side gives false,
	 * and a blank query matches any non-null text.
	 */
	static boolean contains(String text, String q) {
		return text != null && q != null && text.toLowerCase(Locale.ROOT).contains(q.trim().toLowerCase(Locale.ROOT));
	}

	/**
	 * Returns a new list in the original order; the input list is left unchanged.
	 */
	static <T> List<T> filter(List<T> all, Predicate<T> keep) {
		List<T> out = new ArrayList<>();
		for (T t : all) {
			if (keep.test(t)) {
				out.add(t);
			}
		}
		return out;
	}

	// ---- discover menus

	/** Every menu section keyed by its code (Discover). */
	private static Object discover(Call c) throws Call.ApiError {
		c.member();
		Map<String, Object> result = new LinkedHashMap<>();
		for (State.Menu m : c.state.catalogue.menus) {
			// The LinkedHashMap keeps catalogue order. A later menu with the same code replaces
			// the earlier value but keeps the earlier position.
			result.put(m.code, menuJson(c, m));
		}
		return result;
	}

	private static Object menu(Call c, String code) throws Call.ApiError {
		c.member();
		for (State.Menu m : c.state.catalogue.menus) {
			// Menu codes match without regard to case; only when no menu matches is the code tried
			// as a genre.
			if (m.code.equalsIgnoreCase(code)) {
				return menuJson(c, m);
			}
		}
		State.Genre g = c.state.genre(code);
		if (g != null) { // a mood's or genre's tracks
			List<Object> items = new ArrayList<>();
			for (State.Track t : c.state.catalogue.tracks) {
				// Track genres are compared with the resolved genre's own code by exact equality.
				if (t.genre.equals(g.code)) {
					items.add(discoverItem(c, "TRACK", String.valueOf(t.id)));
				}
			}
			return discoverMenu(g.name, items);
		}
		throw new Call.ApiError(404, "404", "no menu " + code);
	}

	private static Object menuJson(Call c, State.Menu m) {
		List<Object> items = new ArrayList<>();
		for (String id : m.ids) {
			Object item = discoverItem(c, m.type, id);
			// discoverItem gives null for an id that resolves to nothing; such ids are dropped so
			// the rest of the menu still renders.
			if (item != null) {
				items.add(item);
			}
		}
		for (State.Article a : c.state.catalogue.articles) {
			// Articles are matched to the menu by exact code, unlike the case-insensitive lookup
			// in menu(), and are added after the menu's own items.
			if (a.menu.equals(m.code)) {
				Map<String, Object> data = new LinkedHashMap<>();
				// Links are built from the Host header the client sent, so they point back at
				// whatever address reached this server.
				data.put("url", c.baseUrl() + "articles/" + a.id + ".html");
				items.add(Map.of("id", a.id, "type", a.type, "name", a.name, "data", data,
						"image", c.baseUrl() + "base/article/" + a.id + "-JPG-200X200-ARTICLE.jpg"));
			}
		}
		return discoverMenu(m.name, items);
	}

	private static Object discoverMenu(String name, List<Object> items) {
		Map<String, Object> menu = new LinkedHashMap<>();
		menu.put("name", name);
		menu.put("items", items);
		return menu;
	}

	/** One card (DiscoverItemObject): id, name, image, type, and data with the album/artists behind it. */
	static Map<String, Object> discoverItem(Call c, String type, String id) {
		State state = c.state;
		Map<String, Object> item = new LinkedHashMap<>();
		Map<String, Object> data = new LinkedHashMap<>();
		item.put("id", id);
		item.put("type", type);
		item.put("languageType", "NAME");
		// The card is built according to type, and null is returned when the id is unknown. Any
		// type other than TRACK, ALBUM, ARTIST or PLAYLIST is read as a genre code.
		if ("TRACK".equals(type)) {
			State.Track t = state.track(id);
			if (t == null) {
				return null;
			}
			// The track's album is looked up without a null check, so contentAlbum and Media.image
			// need it to exist.
			State.Album a = state.album(String.valueOf(t.albumId));
			item.put("name", t.name);
			item.put("image", Media.image(c, "album", a.id));
			data.put("contentId", String.valueOf(t.id));
			data.put("category", t.category);
			data.put("album", contentAlbum(c, a));
			data.put("artists", List.of(contentArtist(c, state.artist(String.valueOf(t.artistId)))));
			data.put("lyricAvailable", t.lrc != null);
			data.put("videoAvailable", t.video != null);
		} else if ("ALBUM".equals(type)) {
			State.Album a = state.album(id);
			if (a == null) {
				return null;
			}
			item.put("name", a.name);
			item.put("image", Media.image(c, "album", a.id));
			data.put("releaseDate", a.releaseDate);
			data.put("album", contentAlbum(c, a));
			data.put("artists", List.of(contentArtist(c, state.artist(String.valueOf(a.artistId)))));
			// numberOfTracks and totalTrack hold the same count.
			data.put("numberOfTracks", countTracks(state, t -> t.albumId == a.id));
			data.put("totalTrack", countTracks(state, t -> t.albumId == a.id));
		} else if ("ARTIST".equals(type)) {
			State.Artist a = state.artist(id);
			if (a == null) {
				return null;
			}
			item.put("name", a.name);
			item.put("image", Media.image(c, "artist", a.id));
			data.put("numberOfTracks", countTracks(state, t -> t.artistId == a.id));
		} else if ("PLAYLIST".equals(type)) {
			// Playlists come from the state's user playlists rather than from the catalogue file.
			State.Playlist p = state.playlists.get(id);
			if (p == null) {
				return null;
			}
			item.put("name", p.name);
			item.put("image", p.coverArtURL);
			data.put("numberOfTracks", p.items.size());
			data.put("numberOfFollowers", p.subscribers.size());
		} else {
			// GENRE, GENRE_RADIO, MOOD: a genre code
			State.Genre g = state.genre(id);
			if (g == null) {
				return null;
			}
			item.put("name", g.name);
			item.put("image", c.baseUrl() + "base/genre/" + g.code + "-JPG-200X200-GENRE.jpg");
			item.put("radioStation", g.code);
			data.put("code", g.code);
		}
		// The counts set by the branch are copied to the card's top level as well. For example, an
		// ALBUM card gets numberOfTracks at both levels, while a GENRE card gets neither.
		for (String count : new String[] {"numberOfTracks", "numberOfFollowers"}) {
			if (data.containsKey(count)) {
				item.put(count, data.get(count));
			}
		}
		item.put("data", data);
		return item;
	}

	/** An album as the app's content model (Album) reads it. */
	static Object contentAlbum(Call c, State.Album a) {
		State.Artist artist = c.state.artist(String.valueOf(a.artistId));
		int tracks = countTracks(c.state, t -> t.albumId == a.id);
		Map<String, Object> album = new LinkedHashMap<>();
		album.put("id", String.valueOf(a.id));
		album.put("name", a.name);
		album.put("image", Media.image(c, "album", a.id));
		album.put("artistIds", String.valueOf(artist.id));
		album.put("artistsName", artist.name);
		album.put("firstArtistId", String.valueOf(artist.id));
		album.put("languageType", "NAME");
		album.put("numOfTrack", tracks);
		album.put("totalTrack", String.valueOf(tracks));
		album.put("releaseDate", a.releaseDate);
		// The year is the first four characters, so releaseDate must be at least four characters
		// long.
		album.put("releaseYear", a.releaseDate.substring(0, 4));
		return album;
	}

	/** An artist as the app's content model (Artist) reads it. */
	static Object contentArtist(Call c, State.Artist a) {
		Map<String, Object> artist = new LinkedHashMap<>();
		artist.put("id", String.valueOf(a.id));
		artist.put("name", a.name);
		artist.put("image", Media.image(c, "artist", a.id));
		artist.put("gender", a.gender);
		artist.put("languageType", "NAME");
		artist.put("numOfTrack", countTracks(c.state, t -> t.artistId == a.id));
		artist.put("numOfAlbum", filter(c.state.catalogue.albums, al -> al.artistId == a.id).size());
		return artist;
	}

	/**
	 * Scans every catalogue track on each call.
	 */
	private static int countTracks(State state, Predicate<State.Track> keep) {
		return filter(state.catalogue.tracks, keep).size();
	}

	// ---- JSON shapes of the content models

	private static Object arrayResult(String key, List<Object> list, String nextKey) {
		Map<String, Object> result = new LinkedHashMap<>();
		result.put(key, list);
		result.put("nextKey", nextKey);
		return result;
	}

	/** GDItem: a track with its data, artists and album. */
	static Object gdItem(State state, State.Track t, String nextKey) {
		State.Genre genre = state.genre(t.genre);
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("name", t.name);
		data.put("category", t.category);
		// Minutes and zero-padded seconds; for example, 245 seconds gives "4:05".
		data.put("duration", String.format(Locale.ROOT, "%d:%02d", t.seconds / 60, t.seconds % 60));
		data.put("genre", genre.name);
		data.put("languageType", "NAME");
		data.put("rating", 0);
		data.put("trackNumber", String.valueOf(t.trackNumber));
		Map<String, Object> item = new LinkedHashMap<>();
		item.put("itemType", "FTD");
		item.put("itemID", String.valueOf(t.id));
		item.put("data", data);
		item.put("artists", List.of(gdArtist(state.artist(String.valueOf(t.artistId)))));
		item.put("album", gdAlbum(state, state.album(String.valueOf(t.albumId))));
		// Every item repeats the page's nextKey, which is "" from itemInfo.
		item.put("nextKey", nextKey);
		// The genre's code and name are repeated at the item's top level, beside data.genre.
		item.put("code", genre.code);
		item.put("name", genre.name);
		return item;
	}

	static Object gdAlbum(State state, State.Album a) {
		Map<String, Object> album = new LinkedHashMap<>();
		// albumID is the raw numeric id here, whereas contentAlbum sends it as a string.
		album.put("albumID", a.id);
		album.put("name", a.name);
		album.put("languageType", "NAME");
		album.put("totalDisk", "1");
		album.put("totalTrack", String.valueOf(countTracks(state, t -> t.albumId == a.id)));
		album.put("rating", 0);
		album.put("releaseDate", a.releaseDate);
		album.put("artists", List.of(gdArtist(state.artist(String.valueOf(a.artistId)))));
		return album;
	}

	static Object gdArtist(State.Artist a) {
		Map<String, Object> artist = new LinkedHashMap<>();
		artist.put("artistID", a.id);
		artist.put("name", a.name);
		artist.put("artistName", a.name);
		artist.put("gender", a.gender);
		artist.put("languageType", "NAME");
		artist.put("rating", "0");
		return artist;
	}

	/** SearchTrack: a search document for a track (Solr-style keys, like SearchAlbum's). */
	static Object searchTrack(Call c, State.Track t) {
		State state = c.state;
		State.Album album = state.album(String.valueOf(t.albumId));
		State.Artist artist = state.artist(String.valueOf(t.artistId));
		Map<String, Object> doc = new LinkedHashMap<>();
		doc.put("ItemID", String.valueOf(t.id));
		doc.put("ItemName", t.name);
		// Marked FTD, the same item type that gdItem uses.
		doc.put("ItemType", "FTD");
		doc.put("AlbumID", String.valueOf(album.id));
		doc.put("AlbumName", album.name);
		doc.put("AlbumCover", Media.image(c, "album", album.id));
		doc.put("ThumbNail", Media.image(c, "album", album.id));
		doc.put("ArtistID", String.valueOf(artist.id));
		doc.put("ArtistName", artist.name);
		doc.put("Genre", state.genre(t.genre).name);
		doc.put("Category", t.category);
		return doc;
	}

	static Object searchAlbum(Call c, State.Album a) {
		State state = c.state;
		State.Artist artist = state.artist(String.valueOf(a.artistId));
		Map<String, Object> doc = new LinkedHashMap<>();
		doc.put("AlbumID", String.valueOf(a.id));
		doc.put("AlbumName", a.name);
		doc.put("AlbumArtistID", String.valueOf(artist.id));
		doc.put("AlbumArtistName", artist.name);
		// All four image keys carry the same URL.
		doc.put("JPG-200X200-ALBUM", Media.image(c, "album", a.id));
		doc.put("PNG-100X100-ALBUM", Media.image(c, "album", a.id));
		doc.put("JPG200X200ALBUM", Media.image(c, "album", a.id));
		doc.put("PNG100X100ALBUM", Media.image(c, "album", a.id));
		doc.put("ItemType", "ALBUM");
		doc.put("TotalTrack", String.valueOf(countTracks(state, t -> t.albumId == a.id)));
		doc.put("ReleaseDate", a.releaseDate);
		doc.put("Rating", "0");
		doc.put("numberOfFollowers", 0);
		return doc;
	}

	static Object searchArtist(Call c, State.Artist a) {
		State state = c.state;
		Map<String, Object> doc = new LinkedHashMap<>();
		doc.put("ArtistID", String.valueOf(a.id));
		doc.put("ArtistName", a.name);
		// All four artist image keys carry the same URL.
		doc.put("JPG-200X200-ARTIST", Media.image(c, "artist", a.id));
		doc.put("PNG-100X100-ARTIST", Media.image(c, "artist", a.id));
		doc.put("JPG200X200ARTIST", Media.image(c, "artist", a.id));
		doc.put("PNG100X100ARTIST", Media.image(c, "artist", a.id));
		doc.put("ItemType", "ARTIST");
		doc.put("Gender", a.gender);
		doc.put("Region", a.region);
		doc.put("Rating", "0");
		doc.put("numberOfTracks", countTracks(state, t -> t.artistId == a.id));
		doc.put("numberOfFollowers", 0);
		return doc;
	}
}
