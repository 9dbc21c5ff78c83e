// Stands in for the song-ID recognition server (v2/): a POST (music or voice search, live-lyrics resync) reads the
// chunked Speex upload (80-byte Speex header, then [u16 big-endian length][frame] records), checks the header and
// the framing, decodes the frames (libspeex_server, stubs/native) and answers the result XML with the catalogue track
// whose tone (toneHz) is the recording's dominant frequency, or no track when none fits; a GET answers the text
// search over the catalogue and an artist's tour dates and social channels (none are kept: empty lists).
package stubs.server;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class SongId {

	private static final int HEADER_SIZE = 80;
	/** Frames of the upload that the match listens to (2 s). */
	private static final int CHOICE_FRAMES = 100;
	/** How far the dominant frequency may be from a track's tone, as a share of the tone (half a semitone). */
	private static final double TOLERANCE = 0.025;
	/** The share of the sound's power that the dominant frequency must hold to be a tone, not noise. */
	private static final double TONE_SHARE = 0.5;

	private SongId() {
	}

	static void register(StubServer server) {
		server.route("POST", "v2", SongId::identify);
		server.route("GET", "v2", SongId::api);
	}

	private static Object identify(Call c) throws Call.ApiError {
		if (!"search".equals(c.query("method")) && !"resync".equals(c.query("method"))) {
			throw new Call.ApiError(400, "400", "unsupported method");
		}
		checkAgent(c);
		byte[] body = c.raw();
		int frameSize = checkHeader(body);
		int frames = 0;
		ByteBuffer in = ByteBuffer.wrap(body, HEADER_SIZE, body.length - HEADER_SIZE).order(ByteOrder.BIG_ENDIAN);
		while (in.remaining() >= 2) {
			int length = in.getShort() & 0xffff;
			if (length == 0 || length > in.remaining() || length > frameSize * 2) {
				throw new Call.ApiError(400, "400", "bad frame " + frames);
			}
			in.position(in.position() + length);
			frames++;
		}
		if (frames == 0 || in.remaining() != 0) {
			throw new Call.ApiError(400, "400", "no audio frames");
		}
		String searchId = c.query("search_id");
		State.Track t = null;
		String offset = "";
		if (searchId != null) {
			// live-lyrics resync: the track of the earlier search, and where the recording ends in it
			if (!Members.notEmpty(c.query("resyncToken"))) {
				throw new Call.ApiError(400, "400", "missing resyncToken");
			}
			t = c.state.track(searchId.replaceAll(".*-", ""));
			if (t == null) {
				throw new Call.ApiError(404, "404", "unknown search_id");
			}
			float seconds = frames / 50f; // 20 ms a frame
			offset = " offset=\"" + (parseFloat(c.query("offset")) + seconds) + "\"";
		} else {
			short[] pcm = Speex.decode(Integer.numberOfTrailingZeros(frameSize / 160), body, HEADER_SIZE);
			double hz = dominant(pcm, Math.min(pcm.length, CHOICE_FRAMES * frameSize), frameSize * 50);
			for (State.Track each : c.state.catalogue.tracks) {
				if (Math.abs(each.toneHz - hz) <= each.toneHz * TOLERANCE
						&& (t == null || Math.abs(each.toneHz - hz) < Math.abs(t.toneHz - hz))) {
					t = each;
				}
			}
			searchId = c.state.newId() + (t == null ? "" : "-" + t.id);
		}
		List<State.Track> found = new ArrayList<>();
		if (t != null) {
			found.add(t);
		}
		return xml(c, "search_id=\"" + searchId + "\"" + offset, found, 1, 1);
	}

	/**
	 * The frequency (1 Hz steps) holding the most power in the first samples, over quarter-second blocks (Goertzel);
	 * 0 when it holds less than {@link #TONE_SHARE} of the power (noise, silence).
	 */
	private static double dominant(short[] pcm, int samples, int rate) {
		int block = rate / 4;
		double total = 0;
		for (int i = 0; i < samples / block * block; i++) {
			total += (double) pcm[i] * pcm[i];
		}
		double best = 0;
		double bestPower = 0;
		for (int hz = 20; hz < rate / 2; hz++) {
			double coefficient = 2 * Math.cos(2 * Math.PI * hz / rate);
			double power = 0;
			for (int start = 0; start + block <= samples; start += block) {
				double s1 = 0;
				double s2 = 0;
				for (int i = start; i < start + block; i++) {
					double s0 = pcm[i] + coefficient * s1 - s2;
					s2 = s1;
					s1 = s0;
				}
				power += (s1 * s1 + s2 * s2 - coefficient * s1 * s2) * 2 / block;
			}
			if (power > bestPower) {
				bestPower = power;
				best = hz;
			}
		}
		return total > 0 && bestPower >= TONE_SHARE * total ? best : 0;
	}

	/** The server's Speex decoder: the JNI glue of stubs/native, built as a library of its own. */
	static final class Speex {

		static {
			System.loadLibrary("speex_server");
		}

		/** The PCM samples of the [u16 length][frame] records from offset on, in the given Speex mode. */
		static native short[] decode(int mode, byte[] upload, int offset);
	}

	/** The GET methods of the API: text search, artist tour dates and social channels. */
	private static Object api(Call c) throws Call.ApiError {
		checkAgent(c);
		String method = c.required("method");
		if ("search".equals(method) && "typing".equals(c.query("type"))) {
			String term = form(c, "search_term");
			if (!Members.notEmpty(term)) {
				throw new Call.ApiError(400, "400", "missing search_term");
			}
			String textType = c.query("text_type") == null ? "all" : c.query("text_type");
			List<State.Track> found = new ArrayList<>();
			for (State.Track t : c.state.catalogue.tracks) {
				boolean track = Catalogue.contains(t.name, term);
				boolean artist = Catalogue.contains(c.state.artist(String.valueOf(t.artistId)).name, term);
				boolean album = Catalogue.contains(c.state.album(String.valueOf(t.albumId)).name, term);
				boolean lyrics = Catalogue.contains(t.lrc, term);
				if ("track".equals(textType) ? track : "artist".equals(textType) ? artist : "album".equals(textType)
						? album : "lyrics".equals(textType) ? lyrics : track || artist || album || lyrics) {
					found.add(t);
				}
			}
			int perPage = Math.max(1, c.queryInt("recordsPerPage", 10));
			int page = Math.max(1, c.queryInt("pageNumber", 1));
			return xml(c, "search_id=\"" + c.state.newId() + "\"", found, perPage, page);
		}
		if ("getArtistTourDates".equals(method) || "getArtistSocialChannels".equals(method)) {
			State.Artist artist = c.state.artist(c.required("artist_id"));
			if (artist == null) {
				throw new Call.ApiError(404, "404", "no such artist");
			}
			String list = "getArtistTourDates".equals(method) ? "tour_dates" : "social_channels";
			String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<melodis><artist artist_id=\"" + artist.id
					+ "\" artist_name=\"" + escape(artist.name) + "\"><" + list + "/></artist></melodis>\n";
			return new Call.Raw(200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
		}
		throw new Call.ApiError(400, "400", "unsupported method " + method);
	}

	/** A query parameter as the client's URLEncoder form-encodes it ("+" for a space). */
	private static String form(Call c, String name) {
		String raw = c.exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			if (pair.startsWith(name + "=")) {
				return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
			}
		}
		return null;
	}

	private static void checkAgent(Call c) throws Call.ApiError {
		String agent = c.exchange.getRequestHeaders().getFirst("User-Agent");
		if (agent == null || !agent.contains("AppNumber=")) {
			throw new Call.ApiError(403, "403", "unknown client");
		}
	}

	/** The result XML: one track_name_group per track of the page. */
	private static Object xml(Call c, String searchAttributes, List<State.Track> tracks, int perPage, int page) {
		int start = Math.min(tracks.size(), (page - 1) * perPage);
		int end = Math.min(tracks.size(), start + perPage);
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<melodis ")
				.append(searchAttributes).append(" total_records=\"").append(tracks.size())
				.append("\" total_pages=\"").append((tracks.size() + perPage - 1) / perPage)
				.append("\" current_pages=\"").append(page).append("\" records_start=\"").append(start + 1)
				.append("\" records_end=\"").append(end).append("\" records_per_page=\"").append(perPage).append("\">");
		for (State.Track t : tracks.subList(start, end)) {
			State.Album album = c.state.album(String.valueOf(t.albumId));
			xml.append("<track_name_group track_name=\"").append(escape(t.name)).append("\">")
					.append("<artist_name_group artist_name=\"")
					.append(escape(c.state.artist(String.valueOf(t.artistId)).name)).append("\">")
					.append("<tracks><track album_name=\"").append(escape(album.name))
					.append("\" album_primary_image=\"").append(escape(baseUrl(c) + "base/album/" + album.id
							+ "-JPG-200X200-ALBUM.jpg")).append("\"/></tracks>")
					.append("</artist_name_group></track_name_group>");
		}
		xml.append("</melodis>\n");
		return new Call.Raw(200, "text/xml; charset=utf-8", xml.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** This server's base URL; the song-ID client sends a Host header without the port. */
	private static String baseUrl(Call c) {
		String host = c.exchange.getRequestHeaders().getFirst("Host");
		return host != null && host.contains(":") ? c.baseUrl()
				: "http://" + (host == null ? "localhost" : host) + ":" + c.exchange.getLocalAddress().getPort() + "/";
	}

	private static float parseFloat(String s) {
		try {
			return s == null ? 0 : Float.parseFloat(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Checks the Speex stream header (mono, mode and rate agreeing) and answers its frame size in samples. */
	private static int checkHeader(byte[] body) throws Call.ApiError {
		if (body.length < HEADER_SIZE || !new String(body, 0, 8, StandardCharsets.US_ASCII).equals("Speex   ")) {
			throw new Call.ApiError(400, "400", "not a Speex stream");
		}
		ByteBuffer h = ByteBuffer.wrap(body, 28, HEADER_SIZE - 28).order(ByteOrder.LITTLE_ENDIAN);
		h.getInt(); // speex_version_id
		int headerSize = h.getInt();
		int rate = h.getInt();
		int mode = h.getInt();
		h.getInt(); // mode_bitstream_version
		int channels = h.getInt();
		h.getInt(); // bitrate
		int frameSize = h.getInt();
		boolean modeMatches = mode == 0 && rate == 8000 && frameSize == 160 || mode == 1 && rate == 16000 && frameSize == 320
				|| mode == 2 && rate == 32000 && frameSize == 640;
		if (headerSize != HEADER_SIZE || channels != 1 || !modeMatches) {
			throw new Call.ApiError(400, "400", "unsupported Speex header: mode " + mode + ", " + rate + " Hz, "
					+ channels + " channel(s)");
		}
		return frameSize;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
	}
}
