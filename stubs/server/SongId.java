// Stands in for the song-ID recognition server (v2/?method=search&type=identify): reads the chunked Speex
// upload (80-byte Speex header, then [u16 big-endian length][frame] records), checks the header and the
// framing, and answers the result XML with a catalogue track chosen from the received frames. It decodes no
// Speex: the choice is a digest of the frame bytes, not an acoustic match.
package stubs.server;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

final class SongId {

	private static final int HEADER_SIZE = 80;

	private SongId() {
	}

	static void register(StubServer server) {
		server.route("POST", "v2", SongId::identify);
	}

	private static Object identify(Call c) throws Call.ApiError {
		if (!"search".equals(c.query("method")) || !"identify".equals(c.query("type"))) {
			throw new Call.ApiError(400, "400", "unsupported method");
		}
		String agent = c.exchange.getRequestHeaders().getFirst("User-Agent");
		if (agent == null || !agent.contains("AppNumber=")) {
			throw new Call.ApiError(403, "403", "unknown client");
		}
		byte[] body = c.raw();
		int frameSize = checkHeader(body);
		int frames = 0;
		MessageDigest digest = sha1();
		ByteBuffer in = ByteBuffer.wrap(body, HEADER_SIZE, body.length - HEADER_SIZE).order(ByteOrder.BIG_ENDIAN);
		while (in.remaining() >= 2) {
			int length = in.getShort() & 0xffff;
			if (length == 0 || length > in.remaining() || length > frameSize * 2) {
				throw new Call.ApiError(400, "400", "bad frame " + frames);
			}
			digest.update(body, in.position(), length);
			in.position(in.position() + length);
			frames++;
		}
		if (frames == 0 || in.remaining() != 0) {
			throw new Call.ApiError(400, "400", "no audio frames");
		}
		byte[] hash = digest.digest();
		int pick = ((hash[0] & 0xff) << 8 | (hash[1] & 0xff)) % c.state.catalogue.tracks.size();
		State.Track t = c.state.catalogue.tracks.get(pick);
		State.Album album = c.state.album(String.valueOf(t.albumId));
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<melodis search_id=\"" + c.state.newId() + "\" total_records=\"1\" total_pages=\"1\" current_pages=\"1\""
				+ " records_start=\"1\" records_end=\"1\" records_per_page=\"1\">"
				+ "<track_name_group track_name=\"" + escape(t.name) + "\">"
				+ "<artist_name_group artist_name=\"" + escape(c.state.artist(String.valueOf(t.artistId)).name) + "\">"
				+ "<tracks><track album_name=\"" + escape(album.name) + "\" album_primary_image=\""
				+ escape(Media.image(c, "album", album.id)) + "\"/></tracks>"
				+ "</artist_name_group></track_name_group></melodis>\n";
		return new Call.Raw(200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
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

	private static MessageDigest sha1() {
		try {
			return MessageDigest.getInstance("SHA-1");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
	}
}
