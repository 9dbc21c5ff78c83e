// Stands in for the app's music diary server (music_diary/resources) and comment server
// (comment_server/resources/comments): diary posts about a track with tagged members, images and comments.
package stubs.server;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

final class Diaries {

	private static final String DIARIES = "music_diary/resources/";
	private static final String COMMENTS = "comment_server/resources/comments/";
	/** Diary and comment times, as the app's adapters parse them. */
	private static final String TIME = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

	private Diaries() {
	}

	static void register(StubServer server) {
		server.route("GET", DIARIES + "diaries", c -> list(c, null));
		server.route("GET", DIARIES + "members/{memberID}/diaries", c -> list(c, c.path("memberID")));
		server.route("GET", DIARIES + "diaries/summary", Diaries::summary);
		server.route("POST", DIARIES + "diaries", Diaries::create);
		server.route("GET", DIARIES + "diaries/{id}", c -> json(c, visible(c, c.member(), c.path("id"))));
		server.route("PUT", DIARIES + "diaries/{id}", Diaries::update);
		server.route("DELETE", DIARIES + "diaries/{id}", Diaries::delete);
		server.route("DELETE", DIARIES + "diaries/{id}/tagged_members/{memberID}", Diaries::untag);
		server.route("POST", DIARIES + "diaries/{id}/images", Diaries::addImage);
		server.route("POST", COMMENTS + "types/{type}/ids/{id}", Diaries::addComment);
		server.route("GET", COMMENTS + "types/{type}/ids/{id}", Diaries::comments);
		server.route("PUT", COMMENTS + "{id}", Diaries::editComment);
		server.route("DELETE", COMMENTS + "{id}", Diaries::deleteComment);
	}

	/** Diaries the caller may see (its own, its followees', those it is tagged in), newest first; next_key pages. */
	private static Object list(Call c, String ownerID) throws Call.ApiError {
		State.Member me = c.member();
		List<State.Diary> all = new ArrayList<>();
		for (State.Diary d : c.state.diaries.values()) {
			if ((ownerID == null || d.ownerID.equals(ownerID)) && canSee(me, d)) {
				all.add(0, d);
			}
		}
		return c.page("diaries", all, d -> json(c, d), 20);
	}

	/** The years in which the caller wrote diaries. */
	private static Object summary(Call c) throws Call.ApiError {
		State.Member me = c.member();
		TreeSet<String> years = new TreeSet<>();
		for (State.Diary d : c.state.diaries.values()) {
			if (d.ownerID.equals(me.memberID)) {
				years.add(d.timestamp.substring(0, 4));
			}
		}
		return Map.of("availableYears", new ArrayList<>(years.descendingSet()));
	}

	/** Body {track, caption, location, latitude, longitude, taggedMembers[]}; answers {"id": ...}. */
	private static Object create(Call c) throws Call.ApiError {
		State.Member me = c.member();
		State.Track track = c.state.track(c.required("track"));
		if (track == null) {
			throw new Call.ApiError(404, "404", "no such item " + c.field("track"));
		}
		State.Diary d = new State.Diary();
		d.id = c.state.newId();
		d.ownerID = me.memberID;
		d.trackID = String.valueOf(track.id);
		d.caption = c.field("caption");
		d.location = c.field("location");
		d.timestamp = Members.now(TIME);
		if (c.body().has("taggedMembers") && c.body().get("taggedMembers").isJsonArray()) {
			for (JsonElement e : c.body().getAsJsonArray("taggedMembers")) {
				State.Member tagged = c.state.members.get(e.getAsString());
				if (tagged == null) {
					throw new Call.ApiError(404, "1101", "no member " + e.getAsString());
				}
				d.tagged.add(tagged.memberID);
			}
		}
		c.state.diaries.put(d.id, d);
		for (String id : d.tagged) {
			Inbox.post(c, c.state.members.get(id), "Music Diary", me.displayName + " tagged you in a music diary", me,
					"MUSIC_DIARY", d.id, track.name);
		}
		return Map.of("id", d.id);
	}

	private static Object update(Call c) throws Call.ApiError {
		State.Diary d = own(c, c.path("id"));
		if (c.field("caption") != null) {
			d.caption = c.field("caption");
		}
		if (c.field("track") != null) {
			if (c.state.track(c.field("track")) == null) {
				throw new Call.ApiError(404, "404", "no such item " + c.field("track"));
			}
			d.trackID = c.field("track");
		}
		return Map.of("caption", String.valueOf(d.caption), "track", d.trackID);
	}

	private static Object delete(Call c) throws Call.ApiError {
		State.Diary d = own(c, c.path("id"));
		c.state.diaries.remove(d.id);
		return null;
	}

	/** A tagged member removes itself (or the owner removes a tag). */
	private static Object untag(Call c) throws Call.ApiError {
		State.Member me = c.member();
		State.Diary d = visible(c, me, c.path("id"));
		if (!me.memberID.equals(c.path("memberID")) && !me.memberID.equals(d.ownerID)) {
			throw new Call.ApiError(403, "1203", "not your tag");
		}
		if (!d.tagged.remove(c.path("memberID"))) {
			throw new Call.ApiError(404, "404", "not tagged");
		}
		return null;
	}

	private static Object addImage(Call c) throws Call.ApiError {
		State.Diary d = own(c, c.path("id"));
		String url = Uploads.store(c, "diary", c.uploadedFile());
		d.images.add(url);
		return Map.of("url", url);
	}

	private static Object addComment(Call c) throws Call.ApiError {
		State.Member me = c.member();
		State.Diary d = diaryFor(c, me);
		String content = c.required("content");
		Map<String, Object> comment = new LinkedHashMap<>();
		comment.put("id", c.state.newId());
		comment.put("content", content);
		comment.put("timestamp", Members.now(TIME));
		comment.put("member", member(c.state.members.get(me.memberID)));
		comment.put("memberID", me.memberID);
		d.comments.add(comment);
		if (!d.ownerID.equals(me.memberID)) {
			Inbox.post(c, c.state.members.get(d.ownerID), "Music Diary", me.displayName + " commented: " + content, me,
					"MUSIC_DIARY", d.id, c.state.track(d.trackID).name);
		}
		return comment;
	}

	private static Object comments(Call c) throws Call.ApiError {
		State.Diary d = diaryFor(c, c.member());
		return Map.of("comments", d.comments, "nextKey", "");
	}

	private static Object editComment(Call c) throws Call.ApiError {
		Map<String, Object> comment = ownComment(c);
		comment.put("content", c.required("content"));
		comment.put("timestamp", Members.now(TIME));
		return comment;
	}

	private static Object deleteComment(Call c) throws Call.ApiError {
		Map<String, Object> comment = ownComment(c);
		for (State.Diary d : c.state.diaries.values()) {
			d.comments.remove(comment);
		}
		return comment;
	}

	/** The caller's comment with the id in the path. */
	private static Map<String, Object> ownComment(Call c) throws Call.ApiError {
		State.Member me = c.member();
		for (State.Diary d : c.state.diaries.values()) {
			for (Map<String, Object> comment : d.comments) {
				if (comment.get("id").equals(c.path("id"))) {
					if (!me.memberID.equals(comment.get("memberID"))) {
						throw new Call.ApiError(403, "1203", "not your comment");
					}
					return comment;
				}
			}
		}
		throw new Call.ApiError(404, "404", "no comment " + c.path("id"));
	}

	private static State.Diary diaryFor(Call c, State.Member me) throws Call.ApiError {
		if (!"MUSIC_DIARY".equalsIgnoreCase(c.path("type"))) {
			throw new Call.ApiError(404, "404", "no comments on " + c.path("type"));
		}
		return visible(c, me, c.path("id"));
	}

	private static boolean canSee(State.Member me, State.Diary d) {
		return d.ownerID.equals(me.memberID) || d.tagged.contains(me.memberID) || me.following.contains("MEMBER:" + d.ownerID);
	}

	private static State.Diary visible(Call c, State.Member me, String id) throws Call.ApiError {
		State.Diary d = c.state.diaries.get(id);
		if (d == null || !canSee(me, d)) {
			throw new Call.ApiError(404, "404", "no diary " + id);
		}
		return d;
	}

	private static State.Diary own(Call c, String id) throws Call.ApiError {
		State.Member me = c.member();
		State.Diary d = visible(c, me, id);
		if (!d.ownerID.equals(me.memberID)) {
			throw new Call.ApiError(403, "1203", "not your diary");
		}
		return d;
	}

	/** MusicDiary: id, caption, images, location, timestamp, member, track (with album and artists), tags. */
	private static Object json(Call c, State.Diary d) {
		State.Track t = c.state.track(d.trackID);
		State.Album album = c.state.album(String.valueOf(t.albumId));
		Map<String, Object> track = new LinkedHashMap<>();
		track.put("id", d.trackID);
		track.put("name", t.name);
		track.put("image", Media.image(c, "album", album.id));
		track.put("album", Catalogue.contentAlbum(c, album));
		track.put("artists", List.of(Catalogue.contentArtist(c, c.state.artist(String.valueOf(t.artistId)))));
		List<Object> tagged = new ArrayList<>();
		for (String id : d.tagged) {
			tagged.add(member(c.state.members.get(id)));
		}
		Map<String, Object> j = new LinkedHashMap<>();
		j.put("id", d.id);
		j.put("caption", d.caption);
		if (!d.images.isEmpty()) {
			// without photos the app shows the track's image
			j.put("image", d.images);
		}
		j.put("location", d.location);
		j.put("timestamp", d.timestamp);
		j.put("member", member(c.state.members.get(d.ownerID)));
		j.put("track", track);
		j.put("taggedMembers", tagged);
		j.put("numberOfReplies", d.comments.size());
		return j;
	}

	/** MusicDiaryMember: id, name, image. */
	private static Object member(State.Member m) {
		Map<String, Object> j = new LinkedHashMap<>();
		j.put("id", m.memberID);
		j.put("name", m.displayName);
		j.put("image", m.profile.getOrDefault("profilePictureURL", ""));
		return j;
	}
}
