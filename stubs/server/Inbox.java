// Stands in for the app's inbox server (inbox/resources/messages) and the share calls (OTT_API/share*.php)
// that put a message into other members' inboxes.
package stubs.server;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Inbox {

	private static final String MESSAGES = "inbox/resources/messages";

	private Inbox() {
	}

	static void register(StubServer server) {
		server.route("GET", MESSAGES + "/summary", Inbox::summary);
		server.route("GET", MESSAGES, Inbox::list);
		server.route("DELETE", MESSAGES + "/{id}", Inbox::delete);
		server.route("GET", "OTT_API/shareTrack.php", c -> share(c, "TRACK", "trackID", "trackName"));
		server.route("GET", "OTT_API/shareAlbum.php", c -> share(c, "ALBUM", "albumID", "albumName"));
		server.route("GET", "OTT_API/shareArtist.php", c -> share(c, "ARTIST", "artistID", "artistName"));
		server.route("GET", "OTT_API/sharePlaylist.php", c -> share(c, "PLAYLIST", "playlistID", null));
	}

	/** Puts a message from one member into another's inbox; objectType/objectId name what it is about. */
	static void post(Call c, State.Member to, String source, String content, State.Member from, String objectType,
			String objectId, String objectName) {
		State.Message m = new State.Message();
		m.id = c.state.newId();
		m.json.put("id", m.id);
		m.json.put("source", source);
		m.json.put("content", content);
		m.json.put("dateTime", Members.now("yyyy-MM-dd'T'HH:mm:ss.SSSZ"));
		Map<String, Object> sender = new LinkedHashMap<>();
		sender.put("id", from.memberID);
		sender.put("name", from.displayName);
		sender.put("image", from.profile.getOrDefault("profilePictureURL", ""));
		m.json.put("from", sender);
		if (objectType != null) {
			Map<String, Object> object = new LinkedHashMap<>();
			object.put("id", objectId);
			object.put("type", objectType);
			object.put("name", objectName);
			object.put("data", Map.of("excerpt", content, "url", "", "view_type", ""));
			m.json.put("objects", List.of(object));
		}
		to.inbox.add(0, m);
	}

	/** {"new": number of unread messages}. */
	private static Object summary(Call c) throws Call.ApiError {
		State.Member me = c.member();
		int unread = 0;
		for (State.Message m : me.inbox) {
			if (!m.read) {
				unread++;
			}
		}
		return Map.of("new", unread, "total", me.inbox.size());
	}

	/** A page of messages, newest first (nextKey/length); the messages handed out count as read. */
	private static Object list(Call c) throws Call.ApiError {
		State.Member me = c.member();
		for (State.Message m : c.slice(me.inbox, 20)) {
			m.read = true;
		}
		return c.page("messages", me.inbox, m -> m.json, 20);
	}

	private static Object delete(Call c) throws Call.ApiError {
		State.Member me = c.member();
		if (!me.inbox.removeIf(m -> m.id.equals(c.path("id")))) {
			throw new Call.ApiError(404, "404", "no message " + c.path("id"));
		}
		return Map.of("messages", List.of(), "nextKey", "");
	}

	/** Sends a track/album/artist/playlist with a note to the receivers (comma-separated member ids). */
	private static Object share(Call c, String type, String idParam, String nameParam) throws Call.ApiError {
		State.Member me = c.member();
		if (!me.memberID.equals(c.required("memberID"))) {
			throw new Call.ApiError(403, "1203", "not your member id");
		}
		String id = c.required(idParam);
		String name = nameParam != null ? c.query(nameParam) : null;
		if ("PLAYLIST".equals(type)) {
			State.Playlist p = c.state.playlists.get(id);
			name = p != null && (p.shared || p.ownerID.equals(me.memberID)) ? p.name : null;
		} else if ("TRACK".equals(type) && c.state.track(id) == null || "ALBUM".equals(type) && c.state.album(id) == null
				|| "ARTIST".equals(type) && c.state.artist(id) == null) {
			name = null;
		}
		if (name == null) {
			throw new Call.ApiError(404, "404", "no " + type + " " + id);
		}
		String note = Members.notEmpty(c.query("msg")) ? c.query("msg") : me.displayName + " shared " + name;
		for (String receiver : c.required("receiverIDs").split(",")) {
			State.Member to = c.state.members.get(receiver.trim());
			if (to == null) {
				throw new Call.ApiError(404, "1101", "no member " + receiver);
			}
			post(c, to, "AMPed", note, me, type, id, name);
		}
		return Map.of("id", id);
	}
}
