// Stands in for the app's social servers: member profiles and updates (OTT_API/*.php), following members
// (with approval when a member's followPermission is "ask"), following artists and albums (OTTREST
// relationships) and member recommendations.
package stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class People {

	private static final String API = "OTT_API/";
	private static final String FOLLOW = "OTTREST/resources/relationships/follow/";

	private People() {
	}

	static void register(StubServer server) {
		server.route("GET", API + "getMemberProfile.php", People::profile);
		server.route("GET", API + "getRelationship.php", People::relationship);
		server.route("POST", API + "updateMember.php", People::update);
		server.route("POST", API + "follow.php", People::followMember);
		server.route("POST", API + "removeFollower.php", People::removeFollower);
		server.route("GET", API + "approveFollow.php", People::approve);
		server.route("GET", API + "getFollowingMembers.php",
				c -> members(c, me -> Catalogue.filter(others(c, me), o -> subject(c).following.contains("MEMBER:" + o.memberID))));
		server.route("GET", API + "getMemberFollowers.php",
				c -> members(c, me -> Catalogue.filter(others(c, me), o -> o.following.contains("MEMBER:" + subject(c).memberID))));
		server.route("GET", API + "getSuggestedMemberProfiles.php", c -> members(c, me -> Catalogue.filter(others(c, me),
				o -> !me.following.contains("MEMBER:" + o.memberID) && !o.pendingFollowers.contains(me.memberID))));
		server.route("GET", "OTTMembership/webresources/recommendations", c -> members(c, me -> Catalogue.filter(others(c, me),
				o -> !me.following.contains("MEMBER:" + o.memberID) && sharesFollows(me, o))));
		server.route("PUT", FOLLOW, People::follow);
		server.route("DELETE", FOLLOW + "{type}/ids/{id}", People::unfollow);
		server.route("GET", FOLLOW + "{type}/ids/{id}/status", People::followStatus);
		server.route("GET", FOLLOW + "{type}/summaries", People::summaries);
		server.route("GET", FOLLOW + "{type}/ids/{id}/members", People::followers);
		server.route("GET", "OTTREST/resources/relationships/members/{memberID}/follow/{type}",
				c -> follows(c, find(c, c.path("memberID")), c.path("type")));
		server.route("GET", FOLLOW + "{type}", c -> myFollows(c, c.path("type")));
		server.route("GET", FOLLOW, c -> myFollows(c, null));
	}

	// ---- members

	/** GDMember of memberID, with the caller's relationship to it when asked. */
	private static Object profile(Call c) throws Call.ApiError {
		State.Member me = c.member();
		State.Member m = find(c, c.required("memberID"));
		return memberJson(c.state, m, "true".equalsIgnoreCase(c.query("includeRelationship")) ? me : null);
	}

	private static Object relationship(Call c) throws Call.ApiError {
		State.Member me = c.member();
		State.Member target = find(c, c.required("targetMemberID"));
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("id", target.memberID);
		r.put("following", me.following.contains("MEMBER:" + target.memberID));
		r.put("follower", target.following.contains("MEMBER:" + me.memberID));
		r.put("pendingFollowing", target.pendingFollowers.contains(me.memberID));
		r.put("pendingFollower", me.pendingFollowers.contains(target.memberID));
		r.putAll(flags(me, target));
		return r;
	}

	/** Updates the caller's own profile from the query parameters that are given. */
	private static Object update(Call c) throws Call.ApiError {
		State.Member me = own(c, c.required("memberID"));
		for (String key : new String[] {"email", "facebookID", "facebookProfilePictureURL", "favouriteSong", "firstName",
				"followPermission", "lastName", "profileItemPermissions", "profilePermission", "profilePictureURL",
				"twitterID", "twitterProfilePictureURL", "gender", "birthDate", "level", "region", "message"}) {
			if (c.query(key) != null) {
				me.profile.put(key, c.query(key));
			}
		}
		if (Members.notEmpty(c.query("displayName"))) {
			me.displayName = c.query("displayName");
		}
		return null;
	}

	/** followerMemberID (the caller) follows memberID, or asks to when that member's followPermission is "ask". */
	private static Object followMember(Call c) throws Call.ApiError {
		State.Member me = own(c, c.required("followerMemberID"));
		State.Member target = find(c, c.required("memberID"));
		if (target == me) {
			throw new Call.ApiError(400, "400", "cannot follow yourself");
		}
		if ("ask".equalsIgnoreCase(target.profile.getOrDefault("followPermission", "ask"))) {
			target.pendingFollowers.add(me.memberID);
			Inbox.post(c, target, "Following", me.displayName + " asks to follow you", me, "MEMBER", me.memberID, me.displayName);
		} else {
			me.following.add("MEMBER:" + target.memberID);
			Inbox.post(c, target, "Following", me.displayName + " follows you", me, "MEMBER", me.memberID, me.displayName);
		}
		return null;
	}

	/** Ends "followerMemberID follows memberID" (or its request); either of the two may call it. */
	private static Object removeFollower(Call c) throws Call.ApiError {
		State.Member me = c.member();
		State.Member target = find(c, c.required("memberID"));
		State.Member follower = find(c, c.required("followerMemberID"));
		if (me != target && me != follower) {
			throw new Call.ApiError(403, "1203", "not your relationship");
		}
		follower.following.remove("MEMBER:" + target.memberID);
		target.pendingFollowers.remove(follower.memberID);
		return null;
	}

	/** The caller (memberID) approves followerMemberID's request; answers the requests still waiting. */
	private static Object approve(Call c) throws Call.ApiError {
		State.Member me = own(c, c.required("memberID"));
		String follower = c.required("followerMemberID");
		if (!me.pendingFollowers.remove(follower)) {
			throw new Call.ApiError(404, "404", "no follow request from " + follower);
		}
		find(c, follower).following.add("MEMBER:" + me.memberID);
		Inbox.post(c, find(c, follower), "Following", me.displayName + " accepted your follow request", me, "MEMBER",
				me.memberID, me.displayName);
		List<Object> waiting = new ArrayList<>();
		for (String id : me.pendingFollowers) {
			waiting.add(memberJson(c.state, c.state.members.get(id), me));
		}
		return Map.of("members", waiting, "nextKey", "");
	}

	/** GDMemberArray of the members the query selects, paged by startKey or nextKey and length. */
	private static Object members(Call c, MemberQuery query) throws Call.ApiError {
		State.Member me = c.member();
		List<State.Member> all = query.select(me);
		return c.page("members", all, m -> memberJson(c.state, m, me), 50);
	}

	private interface MemberQuery {
		List<State.Member> select(State.Member me);
	}

	/** Every member other than the caller. */
	private static List<State.Member> others(Call c, State.Member me) {
		return Catalogue.filter(new ArrayList<>(c.state.members.values()), m -> m != me);
	}

	/** The member named by memberID, or the caller. */
	private static State.Member subject(Call c) {
		State.Member m = c.state.members.get(c.query("memberID"));
		return m != null ? m : c.state.memberForToken(c.token());
	}

	private static boolean sharesFollows(State.Member a, State.Member b) {
		for (String f : a.following) {
			if (!f.startsWith("MEMBER:") && b.following.contains(f)) {
				return true;
			}
		}
		return false;
	}

	static Map<String, Object> memberJson(State state, State.Member m, State.Member viewer) {
		Map<String, Object> j = Members.profile(m);
		j.put("message", m.profile.getOrDefault("message", ""));
		int followers = 0;
		for (State.Member o : state.members.values()) {
			if (o.following.contains("MEMBER:" + m.memberID)) {
				followers++;
			}
		}
		j.put("numberOfFollowers", followers);
		j.put("numberOfFollowings", (int) m.following.stream().filter(f -> f.startsWith("MEMBER:")).count());
		if (viewer != null) {
			j.putAll(flags(viewer, m));
		}
		return j;
	}

	/** The relationship of "me" to the target member, named as the app reads it. */
	private static Map<String, Object> flags(State.Member me, State.Member target) {
		Map<String, Object> f = new LinkedHashMap<>();
		f.put("isFollowingTargetMember", me.following.contains("MEMBER:" + target.memberID));
		f.put("isFollowedByTargetMember", target.following.contains("MEMBER:" + me.memberID));
		f.put("isRequestingFollowOnTargetMember", target.pendingFollowers.contains(me.memberID));
		f.put("isBeingRequestedFollowByTargetMember", me.pendingFollowers.contains(target.memberID));
		return f;
	}

	private static State.Member find(Call c, String memberID) throws Call.ApiError {
		State.Member m = c.state.members.get(memberID);
		if (m == null) {
			throw new Call.ApiError(404, "1101", "no member " + memberID);
		}
		return m;
	}

	private static State.Member own(Call c, String memberID) throws Call.ApiError {
		State.Member me = c.member();
		if (!me.memberID.equals(memberID)) {
			throw new Call.ApiError(403, "1203", "not your member id");
		}
		return me;
	}

	// ---- artists and albums

	private static Object follow(Call c) throws Call.ApiError {
		State.Member me = c.member();
		me.following.add(followKey(c, c.required("type"), c.required("id")));
		return null;
	}

	private static Object unfollow(Call c) throws Call.ApiError {
		State.Member me = c.member();
		me.following.remove(followKey(c, c.path("type"), c.path("id")));
		return null;
	}

	private static Object followStatus(Call c) throws Call.ApiError {
		State.Member me = c.member();
		String key = followKey(c, c.path("type"), c.path("id"));
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("id", c.path("id"));
		r.put("following", me.following.contains(key));
		return r;
	}

	/** FollowArray: each given id with its number of followers and whether the caller follows it. */
	private static Object summaries(Call c) throws Call.ApiError {
		State.Member me = c.member();
		List<Object> follows = new ArrayList<>();
		for (String id : c.required("id").split(",")) {
			String key = followKey(c, c.path("type"), id.trim());
			Map<String, Object> item = followItem(c, key);
			item.put("numberOfFollowers", followerCount(c.state, key));
			item.put("following", me.following.contains(key));
			follows.add(item);
		}
		return Map.of("items", follows, "nextKey", "");
	}

	/** FollowArray of the members who follow an artist or album. */
	private static Object followers(Call c) throws Call.ApiError {
		c.member();
		String key = followKey(c, c.path("type"), c.path("id"));
		List<String> keys = new ArrayList<>();
		for (State.Member m : c.state.members.values()) {
			if (m.following.contains(key)) {
				keys.add("MEMBER:" + m.memberID);
			}
		}
		return followPage(c, keys);
	}

	/** FollowArray of what the caller follows (of one type, or all). */
	private static Object myFollows(Call c, String type) throws Call.ApiError {
		return follows(c, c.member(), type);
	}

	/** FollowArray of what a member follows (of one type, or all), as any signed-in member sees it. */
	private static Object follows(Call c, State.Member member, String type) throws Call.ApiError {
		c.member();
		List<String> keys = new ArrayList<>();
		for (String f : member.following) {
			if (type == null || f.startsWith(type.toUpperCase() + ":")) {
				keys.add(f);
			}
		}
		return followPage(c, keys);
	}

	private static Object followPage(Call c, List<String> keys) {
		return c.page("items", keys, key -> {
			Map<String, Object> item = followItem(c, key);
			item.put("numberOfFollowers", followerCount(c.state, key));
			return item;
		}, 50);
	}

	/** A followed thing as DiscoverItemObject: an artist or album as the catalogue answers it, a member by name and image. */
	private static Map<String, Object> followItem(Call c, String key) {
		String type = key.substring(0, key.indexOf(':'));
		String id = key.substring(key.indexOf(':') + 1);
		if (!"MEMBER".equals(type)) {
			return Catalogue.discoverItem(c, type, id);
		}
		Map<String, Object> item = new LinkedHashMap<>();
		item.put("id", id);
		item.put("type", type);
		State.Member m = c.state.members.get(id);
		item.put("name", m.displayName);
		item.put("image", m.profile.getOrDefault("profilePictureURL", ""));
		return item;
	}

	private static int followerCount(State state, String key) {
		int n = 0;
		for (State.Member m : state.members.values()) {
			if (m.following.contains(key)) {
				n++;
			}
		}
		return n;
	}

	/** "ARTIST:id" or "ALBUM:id" for a catalogue artist or album; 404 otherwise. */
	private static String followKey(Call c, String type, String id) throws Call.ApiError {
		String t = type.toUpperCase();
		boolean known = "ARTIST".equals(t) && c.state.artist(id) != null || "ALBUM".equals(t) && c.state.album(id) != null;
		if (!known) {
			throw new Call.ApiError(404, "404", "no " + type + " " + id);
		}
		return t + ":" + id;
	}
}
