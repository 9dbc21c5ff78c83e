// Stands in for the app's servers: the in-memory state shared by the handlers (members, sessions, OTP pins,
// carrier sessions, playlists) and the catalogue read from catalogue.json beside this file.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class State {

	public static final class Genre {
		public String code;
		public String name;
	}

	public static final class Artist {
		public int id;
		public String name;
		public String gender;
		public String region;
	}

	public static final class Album {
		public int id;
		public String name;
		public int artistId;
		public String releaseDate;
		public String genre;
	}

	public static final class Track {
		public int id;
		public String name;
		public int albumId;
		public int artistId;
		public int trackNumber;
		public int seconds;
		public String category;
		public String genre;
		public double toneHz;
		public String lrc;
		public String video;
	}

	public static final class Menu {
		public String code;
		public String name;
		public String type;
		public List<String> ids = new ArrayList<>();
	}

	/** An article or event card (type ARTICLE or EVENT) in a Discover menu, with its page (Web.java). */
	public static final class Article {
		public String id;
		public String type;
		public String name;
		public String menu;
		public String text;
	}

	/** The catalogue file: genres, artists, albums, tracks, menus, articles, plans, client version, carrier line. */
	public static final class Catalogue {
		public List<Genre> genres = new ArrayList<>();
		public List<Artist> artists = new ArrayList<>();
		public List<Album> albums = new ArrayList<>();
		public List<Track> tracks = new ArrayList<>();
		public List<Menu> menus = new ArrayList<>();
		public List<Article> articles = new ArrayList<>();
		public Map<String, JsonObject> plans = new HashMap<>();
		public String latestVersion;
		public String minimumVersion;
		public String carrierMsisdn;
		public String trackProductId;
		/** Numbers of the earlier membership, not yet activated here (member type 1). */
		public List<Member> legacyMembers = new ArrayList<>();
		/** Shared playlists of those members (ownerID: the owner's number), e.g. for a link to one. */
		public List<Playlist> playlists = new ArrayList<>();
	}

	public static final class Member {
		public String memberID;
		public String userName;
		public String displayName;
		public String mobilePhone;
		public String password;
		public String snsType;
		public String snsCode;
		public String deviceIdentifier;
		public String planType = "FREE";
		public String planOrderDate;
		/** From the earlier membership and not yet activated (member type 1). */
		public boolean legacy;
		public final Map<String, String> profile = new LinkedHashMap<>();
		/** What the member follows: "ARTIST:id", "ALBUM:id", "MEMBER:id". */
		public final Set<String> following = new LinkedHashSet<>();
		/** Members waiting for this member to approve their follow request. */
		public final Set<String> pendingFollowers = new LinkedHashSet<>();
		/** Inbox, newest first. */
		public final List<Message> inbox = new ArrayList<>();
		/** Song ID look-ups, newest first (Histories as the app reads them). */
		public final List<Map<String, Object>> searches = new ArrayList<>();
		/** Listening events reported by the app. */
		public final List<Map<String, String>> events = new ArrayList<>();
		/** Bought track ids. */
		public final Set<String> purchases = new LinkedHashSet<>();
	}

	/** An inbox message: its JSON as the app reads it, and whether it has been listed. */
	public static final class Message {
		public String id;
		public boolean read;
		public final Map<String, Object> json = new LinkedHashMap<>();
	}

	public static final class Playlist {
		public String playlistID;
		public String ownerID;
		public String name;
		public String summary;
		public String tags;
		public String genres;
		public String coverArtURL;
		public String backgroundURL;
		public boolean shared;
		public String dateTime;
		public String lastModifyDateTime;
		public List<String> items = new ArrayList<>();
		public final List<String> subscribers = new ArrayList<>();
	}

	public static final class Diary {
		public String id;
		public String ownerID;
		public String trackID;
		public String caption;
		public String location;
		public String timestamp;
		public final List<String> tagged = new ArrayList<>();
		public final List<String> images = new ArrayList<>();
		public final List<Map<String, Object>> comments = new ArrayList<>();
	}

	/** Who a token was issued to: a phone number (after OTP or carrier check) and, after login, a member. */
	static final class Session {
		final String msisdn;
		final String memberID;

		Session(String msisdn, String memberID) {
			this.msisdn = msisdn;
			this.memberID = memberID;
		}
	}

	private static final SecureRandom RANDOM = new SecureRandom();

	public final Catalogue catalogue;
	public final Map<String, Member> members = new LinkedHashMap<>();
	public final Map<String, Playlist> playlists = new LinkedHashMap<>();
	public final Map<String, Diary> diaries = new LinkedHashMap<>();
	/** Uploaded files by name, and long URLs by short code. */
	public final Map<String, byte[]> files = new HashMap<>();
	public final Map<String, String> shortLinks = new HashMap<>();
	/** Tracking events by device id. */
	public final Map<String, List<Map<String, String>>> tracking = new LinkedHashMap<>();
	final Map<String, Session> sessions = new HashMap<>();
	final Map<String, String> pins = new HashMap<>();
	final Map<String, String> carrierSessions = new HashMap<>();
	/** Tokens ended by a login of the same member on another device (answered with code 1202). */
	final Set<String> expiredTokens = new HashSet<>();
	/** Store receipts (order ids and purchase tokens) already used: each counts once. */
	final Set<String> usedReceipts = new HashSet<>();
	private int nextId = 5000;

	/** The phone number that the carrier check reports for this device; null = not on the carrier's network. */
	public volatile String carrierMsisdn;

	private State(Catalogue catalogue) {
		this.catalogue = catalogue;
		this.carrierMsisdn = catalogue.carrierMsisdn;
		for (Member m : catalogue.legacyMembers) {
			m.memberID = newId();
			m.legacy = true;
			members.put(m.memberID, m);
		}
		for (Playlist p : catalogue.playlists) {
			for (Member m : catalogue.legacyMembers) {
				p.ownerID = m.mobilePhone.equals(p.ownerID) ? m.memberID : p.ownerID;
			}
			playlists.put(p.playlistID, p);
		}
	}

	static State load() throws IOException {
		try (InputStream in = openCatalogue()) {
			return new State(new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Catalogue.class));
		}
	}

	/**
	 * catalogue.json: the file named by the system property "stubs.server.catalogue", else from the class path,
	 * else stubs/server/catalogue.json under the working directory or one of its parents.
	 */
	private static InputStream openCatalogue() throws IOException {
		String named = System.getProperty("stubs.server.catalogue");
		if (named != null) {
			return Files.newInputStream(Paths.get(named));
		}
		InputStream in = State.class.getResourceAsStream("catalogue.json");
		if (in != null) {
			return in;
		}
		for (Path dir = Paths.get("").toAbsolutePath(); dir != null; dir = dir.getParent()) {
			Path path = dir.resolve("stubs/server/catalogue.json");
			if (Files.exists(path)) {
				return Files.newInputStream(path);
			}
		}
		throw new IOException("stubs/server/catalogue.json not found");
	}

	/** Ends every session of the member (its tokens then answer 1202). */
	void expireSessions(String memberID) {
		sessions.entrySet().removeIf(e -> {
			boolean mine = memberID.equals(e.getValue().memberID);
			if (mine) {
				expiredTokens.add(e.getKey());
			}
			return mine;
		});
	}

	String newId() {
		return String.valueOf(++nextId);
	}

	static String randomDigits(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append(RANDOM.nextInt(10));
		}
		return sb.toString();
	}

	static String randomToken() {
		return Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
	}

	String issueToken(String msisdn, String memberID) {
		String token = randomToken();
		sessions.put(token, new Session(msisdn, memberID));
		return token;
	}

	Session session(String token) {
		return token == null ? null : sessions.get(token);
	}

	Member memberForToken(String token) {
		Session session = session(token);
		return session == null || session.memberID == null ? null : members.get(session.memberID);
	}

	Member memberByMsisdn(String msisdn) {
		for (Member member : members.values()) {
			if (msisdn != null && msisdn.equals(member.mobilePhone)) {
				return member;
			}
		}
		return null;
	}

	Member memberByUserName(String userName) {
		for (Member member : members.values()) {
			if (userName != null && userName.equalsIgnoreCase(member.userName)) {
				return member;
			}
		}
		return null;
	}

	Track track(String id) {
		for (Track t : catalogue.tracks) {
			if (String.valueOf(t.id).equals(id)) {
				return t;
			}
		}
		return null;
	}

	Album album(String id) {
		for (Album a : catalogue.albums) {
			if (String.valueOf(a.id).equals(id)) {
				return a;
			}
		}
		return null;
	}

	Artist artist(String id) {
		for (Artist a : catalogue.artists) {
			if (String.valueOf(a.id).equals(id)) {
				return a;
			}
		}
		return null;
	}

	Genre genre(String code) {
		for (Genre g : catalogue.genres) {
			if (g.code.equalsIgnoreCase(code)) {
				return g;
			}
		}
		return null;
	}
}
