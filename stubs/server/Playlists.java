// Stands in for the app's playlist server (OTT_API/*Playlist*.php): create, read, update, remove, list,
// subscribe and unsubscribe members' playlists, kept in memory.
package stubs.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Playlists {

	private static final String API = "OTT_API/";
	/** The app reads playlist dates in this form (created, last updated; newest first). */
	private static final String DATE = "yyyy-MM-dd'T'HH:mm:ss'Z'";

	private Playlists() {
	}

	static void register(StubServer server) {
		server.route("POST", API + "createPlaylist.php", Playlists::create);
		server.route("GET", API + "getPlaylist.php", Playlists::get);
		server.route("POST", API + "updatePlaylist.php", Playlists::update);
		server.route("POST", API + "removePlaylist.php", Playlists::remove);
		server.route("GET", API + "getMemberPlaylists.php", Playlists::memberPlaylists);
		server.route("GET", API + "getMemberSubscribedPlaylists.php", Playlists::subscribedPlaylists);
		server.route("POST", API + "subscribePlaylist.php", c -> subscribe(c, true));
		server.route("POST", API + "unsubscribePlaylist.php", c -> subscribe(c, false));
	}

	private static Object create(Call c) throws Call.ApiError {
		State.Member m = c.member();
		String memberID = c.arg("memberID");
		if (memberID != null && !memberID.isEmpty() && !memberID.equals(m.memberID)) {
			throw new Call.ApiError(403, "1203", "not your member id");
		}
		State.Playlist p = new State.Playlist();
		p.playlistID = c.state.newId();
		p.ownerID = m.memberID;
		p.name = c.required("name");
		p.dateTime = Members.now(DATE);
		apply(c, p);
		c.state.playlists.put(p.playlistID, p);
		return json(c.state, p);
	}

	private static Object get(Call c) throws Call.ApiError {
		c.member();
		return json(c.state, visible(c, c.required("playlistID")));
	}

	private static Object update(Call c) throws Call.ApiError {
		State.Playlist p = own(c);
		if (Members.notEmpty(c.arg("name"))) {
			p.name = c.arg("name");
		}
		apply(c, p);
		return null;
	}

	private static Object remove(Call c) throws Call.ApiError {
		State.Playlist p = own(c);
		c.state.playlists.remove(p.playlistID);
		return null;
	}

	/** A member's own playlists (all of them for the owner, shared ones for others), paged by startKey/length. */
	private static Object memberPlaylists(Call c) throws Call.ApiError {
		State.Member me = c.member();
		String memberID = Members.notEmpty(c.arg("memberID")) ? c.arg("memberID") : me.memberID;
		boolean sharedOnly = "true".equalsIgnoreCase(c.arg("sharedOnly")) || !memberID.equals(me.memberID);
		List<State.Playlist> list = Catalogue.filter(new ArrayList<>(c.state.playlists.values()),
				p -> p.ownerID.equals(memberID) && (p.shared || !sharedOnly));
		return page(c, list);
	}

	private static Object subscribedPlaylists(Call c) throws Call.ApiError {
		State.Member me = c.member();
		String memberID = Members.notEmpty(c.arg("memberID")) ? c.arg("memberID") : me.memberID;
		List<State.Playlist> list = Catalogue.filter(new ArrayList<>(c.state.playlists.values()),
				p -> p.subscribers.contains(memberID));
		return page(c, list);
	}

	private static Object subscribe(Call c, boolean on) throws Call.ApiError {
		State.Member me = c.member();
		if (Members.notEmpty(c.arg("memberID")) && !me.memberID.equals(c.arg("memberID"))) {
			throw new Call.ApiError(403, "1203", "not your member id");
		}
		State.Playlist p = visible(c, c.required("playlistID"));
		if (p.ownerID.equals(me.memberID)) {
			throw new Call.ApiError(400, "400", "cannot follow your own playlist");
		}
		p.subscribers.remove(me.memberID);
		if (on) {
			p.subscribers.add(me.memberID);
		}
		return null;
	}

	/** Playlists whose name matches, shared ones only unless the caller owns them; ownerID narrows to one owner. */
	static List<State.Playlist> matching(Call c, String q, String ownerID) {
		State.Member me = c.state.memberForToken(c.token());
		return Catalogue.filter(new ArrayList<>(c.state.playlists.values()), p -> Catalogue.contains(p.name, q)
				&& (p.shared || me != null && p.ownerID.equals(me.memberID))
				&& (!Members.notEmpty(ownerID) || p.ownerID.equals(ownerID)));
	}

	/** GDPlaylist. */
	static Object json(State state, State.Playlist p) {
		State.Member owner = state.members.get(p.ownerID);
		Map<String, Object> j = new LinkedHashMap<>();
		j.put("playlistID", p.playlistID);
		j.put("name", p.name);
		j.put("items", String.join(",", p.items));
		j.put("owner", Integer.parseInt(p.ownerID));
		j.put("ownerID", p.ownerID);
		j.put("memberName", owner != null ? owner.displayName : "");
		j.put("shared", p.shared ? "Y" : "N");
		j.put("summary", p.summary);
		j.put("tags", p.tags);
		j.put("genres", p.genres);
		j.put("rating", 0);
		j.put("dateTime", p.dateTime);
		j.put("lastModifyDateTime", p.lastModifyDateTime);
		j.put("numberOfTracks", p.items.size());
		j.put("numberOfSubscribers", p.subscribers.size());
		j.put("numberOfFollower", p.subscribers.size());
		j.put("coverArtURL", p.coverArtURL);
		j.put("backgroundURL", p.backgroundURL);
		return j;
	}

	private static Object page(Call c, List<State.Playlist> all) {
		return c.page("playlists", all, p -> json(c.state, p), 50);
	}

	/** Sets the fields given in the request; items must be catalogue track ids. */
	private static void apply(Call c, State.Playlist p) throws Call.ApiError {
		String items = c.arg("items");
		if (items != null) {
			List<String> ids = new ArrayList<>();
			for (String id : Arrays.asList(items.split(","))) {
				if (id.trim().isEmpty()) {
					continue;
				}
				if (c.state.track(id.trim()) == null) {
					throw new Call.ApiError(400, "400", "unknown item " + id);
				}
				ids.add(id.trim());
			}
			p.items = ids;
		}
		if (c.arg("shared") != null) {
			p.shared = "true".equalsIgnoreCase(c.arg("shared"));
		}
		p.summary = keep(c.arg("summary"), p.summary);
		p.tags = keep(c.arg("tags"), p.tags);
		p.genres = keep(c.arg("genres"), p.genres);
		p.coverArtURL = keep(c.arg("coverArtURL"), p.coverArtURL);
		p.backgroundURL = keep(c.arg("backgroundURL"), p.backgroundURL);
		p.lastModifyDateTime = Members.now(DATE);
	}

	private static String keep(String value, String old) {
		return value != null ? value : old;
	}

	private static State.Playlist own(Call c) throws Call.ApiError {
		State.Member me = c.member();
		State.Playlist p = visible(c, c.required("playlistID"));
		if (!p.ownerID.equals(me.memberID)) {
			throw new Call.ApiError(403, "1203", "not your playlist");
		}
		return p;
	}

	private static State.Playlist visible(Call c, String id) throws Call.ApiError {
		State.Playlist p = c.state.playlists.get(id);
		State.Member me = c.state.memberForToken(c.token());
		if (p == null || !p.shared && (me == null || !p.ownerID.equals(me.memberID))) {
			throw new Call.ApiError(404, "404", "no playlist " + id);
		}
		return p;
	}
}
