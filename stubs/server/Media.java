// Stands in for the app's media servers: generated audio (streams, previews, device-locked downloads) and
// generated cover art, for the catalogue in catalogue.json.
package stubs.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

final class Media {

	private Media() {
	}

	static void register(StubServer server) {
		server.route("GET", "content_category/webresources/files/dl/{memberID}/{itemType}/{itemID}/{deviceType}/{key}", Media::download);
		server.route("GET", "audio/{file}", Media::audio);
		server.route("GET", "OTTStream/resources/members/{memberID}", Media::stream);
		server.route("GET", "base/preview/{folder}/{itemID}/{file}", Media::preview);
		server.route("GET", "base/{kind}/{file}", Media::picture);
		server.route("GET", "base/playlist/{id}/{file}", Media::picture);
		server.route("GET", "resize/{kind}/{size}/{file}", Media::picture);
		server.route("GET", "images/{kind}/{file}", Media::picture);
		server.route("GET", "images/playlist/{id}/{file}", Media::picture);
	}

	/** A download link for a member's own track: the generated audio. */
	private static Object download(Call c) throws Call.ApiError {
		State.Member m = c.member();
		if (!m.memberID.equals(c.path("memberID"))) {
			throw new Call.ApiError(403, "1203", "not your member id");
		}
		if (!"PREMIUM".equals(m.planType)) {
			throw new Call.ApiError(403, "1303", "offline downloads need a premium plan");
		}
		State.Track t = playable(c, m, c.path("itemID"));
		return Map.of("URL", c.baseUrl() + "audio/" + t.id + ".amp");
	}

	/**
	 * Generated audio: "{id}.wav" as is (purchased downloads), "{id}.amp" for the caller's device: "GDV01" then the
	 * WAV with every 50th byte XORed with the device key (the format the app's DrmManager reads).
	 */
	private static Object audio(Call c) throws Call.ApiError {
		String file = c.path("file");
		if (file.endsWith(".amp")) {
			State.Member m = c.member();
			State.Track t = playable(c, m, file.substring(0, file.length() - 4));
			return new Call.Raw(200, "application/octet-stream", lock(wav(t.toneHz, t.seconds), deviceKey(m)));
		}
		State.Track t = c.state.track(file.replaceAll("\\..*", ""));
		if (t == null) {
			throw new Call.ApiError(404, "404", "no such item");
		}
		return new Call.Raw(200, "audio/wav", wav(t.toneHz, t.seconds));
	}

	/**
	 * A full-length stream: "i" carries the app's StreamRequest JSON (itemID, service, dateTime, deviceType,
	 * handsetCode, userAgent), AES-encrypted with the key of the device the member logged in with, in Base64.
	 * Premium tracks need a premium plan or a purchase.
	 */
	private static Object stream(Call c) throws Call.ApiError {
		State.Member m = c.state.members.get(c.path("memberID"));
		if (m == null) {
			throw new Call.ApiError(404, "1101", "no member " + c.path("memberID"));
		}
		JsonObject request;
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(streamKey(m).getBytes(StandardCharsets.UTF_8), "AES"));
			byte[] plain = cipher.doFinal(Base64.getDecoder().decode(c.required("i")));
			request = JsonParser.parseString(new String(plain, StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (GeneralSecurityException | RuntimeException e) {
			throw new Call.ApiError(403, "1302", "stream request not from the member's device");
		}
		System.out.println("(stream request of member " + m.memberID + ": " + request + ")");
		if (!request.has("itemID") || !request.has("service") || !"MobileClient".equals(request.get("service").getAsString())) {
			throw new Call.ApiError(400, "400", "unreadable stream request");
		}
		State.Track t = playable(c, m, request.get("itemID").getAsString());
		return new Call.Raw(200, "audio/wav", wav(t.toneHz, t.seconds));
	}

	/**
	 * The stream key of the member's device: its identifier after the ':', trimmed, its first 16 characters
	 * (left-padded with '0'), with the last two moved to the front.
	 */
	private static String streamKey(State.Member m) throws Call.ApiError {
		String id = m.deviceIdentifier == null ? "" : m.deviceIdentifier.substring(m.deviceIdentifier.indexOf(':') + 1).trim();
		if (id.isEmpty()) {
			throw new Call.ApiError(400, "400", "no device");
		}
		StringBuilder key = new StringBuilder(id.length() > 16 ? id.substring(0, 16) : id);
		while (key.length() < 16) {
			key.insert(0, '0');
		}
		return key.substring(14) + key.substring(0, 14);
	}

	/** The first half of a track, for anyone (the app plays it for premium-only tracks on the free plan). */
	private static Object preview(Call c) throws Call.ApiError {
		State.Track t = c.state.track(c.path("itemID"));
		if (t == null) {
			throw new Call.ApiError(404, "404", "no such item");
		}
		return new Call.Raw(200, "audio/wav", wav(t.toneHz, Math.max(1, t.seconds / 2)));
	}

	/** The track, if the member may play it in full: free tracks, or premium ones on a premium plan or bought. */
	private static State.Track playable(Call c, State.Member m, String itemID) throws Call.ApiError {
		State.Track t = c.state.track(itemID);
		if (t == null) {
			throw new Call.ApiError(404, "404", "no such item " + itemID);
		}
		if ("Premium".equalsIgnoreCase(t.category) && !"PREMIUM".equals(m.planType) && !m.purchases.contains(itemID)) {
			throw new Call.ApiError(403, "1301", "premium track: upgrade or buy it");
		}
		return t;
	}

	/** The key DrmManager derives from the device id the member logged in with ("android:" + device id). */
	private static String deviceKey(State.Member m) throws Call.ApiError {
		String id = m.deviceIdentifier == null ? "" : m.deviceIdentifier.replaceFirst("^android:", "");
		if (id.isEmpty()) {
			throw new Call.ApiError(400, "400", "no device");
		}
		StringBuilder key = new StringBuilder(id.length() > 16 ? id.substring(id.length() - 16) : id);
		while (key.length() < 16) {
			key.insert(0, '0');
		}
		return (key.substring(14) + key).substring(0, 16);
	}

	private static byte[] lock(byte[] data, String key) {
		byte[] out = new byte[data.length + 5];
		System.arraycopy("GDV01".getBytes(StandardCharsets.US_ASCII), 0, out, 0, 5);
		for (int j = 0, i = 0; j < data.length; j++) {
			out[j + 5] = data[j];
			if (j % 50 == 0) {
				out[j + 5] ^= key.charAt(i);
				i = (i + 1) % key.length();
			}
		}
		return out;
	}

	/** Cover art: a plain square whose colour follows the requested name, as JPEG or PNG. */
	static Object picture(Call c) throws Call.ApiError {
		String file = c.path("file");
		String format = file.toLowerCase(Locale.ROOT).endsWith(".png") ? "png" : "jpg";
		BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(0x404040 | (c.exchange.getRequestURI().getPath().hashCode() & 0xbfbfbf)));
		g.fillRect(0, 0, 200, 200);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, format, out);
		} catch (IOException e) {
			throw new Call.ApiError(500, "500", e.toString());
		}
		return new Call.Raw(200, "png".equals(format) ? "image/png" : "image/jpeg", out.toByteArray());
	}

	/** A tone (16-bit mono PCM WAV, 8 kHz). */
	static byte[] wav(double hz, int seconds) {
		int rate = 8000;
		int samples = rate * seconds;
		ByteArrayOutputStream out = new ByteArrayOutputStream(44 + samples * 2);
		writeAscii(out, "RIFF");
		writeInt(out, 36 + samples * 2, 4);
		writeAscii(out, "WAVEfmt ");
		writeInt(out, 16, 4);
		writeInt(out, 1, 2);
		writeInt(out, 1, 2);
		writeInt(out, rate, 4);
		writeInt(out, rate * 2, 4);
		writeInt(out, 2, 2);
		writeInt(out, 16, 2);
		writeAscii(out, "data");
		writeInt(out, samples * 2, 4);
		for (int i = 0; i < samples; i++) {
			writeInt(out, (int) (Math.sin(2 * Math.PI * hz * i / rate) * 8000), 2);
		}
		return out.toByteArray();
	}

	private static void writeAscii(ByteArrayOutputStream out, String s) {
		for (char ch : s.toCharArray()) {
			out.write(ch);
		}
	}

	private static void writeInt(ByteArrayOutputStream out, int value, int bytes) {
		for (int i = 0; i < bytes; i++) {
			out.write((value >> (8 * i)) & 0xff);
		}
	}

	static String image(Call c, String kind, int id) {
		return c.baseUrl() + "base/" + kind + "/" + id + "-JPG-200X200-" + kind.toUpperCase(Locale.ROOT) + ".jpg";
	}
}
