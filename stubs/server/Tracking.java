// Stands in for the tracking SDK's servers (conversiontrack-server/ctrequest, .../getclientparams heartbeat,
// engagement/register and engagement/campaign): records each device's events and hands out the device's id
// in the X-BRASAVO-AID header.
package stubs.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Tracking {

	private Tracking() {
	}

	static void register(StubServer server) {
		server.route("GET", "conversiontrack-server/ctrequest", c -> record(c, "event"));
		server.route("POST", "conversiontrack-server/ctrequest", c -> record(c, "event"));
		server.route("GET", "conversiontrack-server/getclientparams", c -> record(c, "heartbeat"));
		server.route("GET", "engagement/register", c -> record(c, "register"));
		server.route("GET", "engagement/campaign", c -> record(c, "campaign"));
	}

	/** Keeps the request's parameters under the device's id (aid, else a new one) and answers that id. */
	private static Object record(Call c, String kind) throws Call.ApiError {
		String id = Members.notEmpty(c.query("aid")) ? c.query("aid") : device(c);
		Map<String, String> event = new LinkedHashMap<>();
		event.put("kind", kind);
		for (String key : new String[] {"appid", "evname", "etime", "regid", "error", "camp", "ev", "appver", "osver"}) {
			if (c.query(key) != null) {
				event.put(key, c.query(key));
			}
		}
		c.state.tracking.computeIfAbsent(id, k -> new ArrayList<>()).add(event);
		return new Call.Raw(200, "text/plain", "".getBytes(StandardCharsets.UTF_8))
				.header("X-BRASAVO-AID", id).header("BRASAVO-STATUS", "OK");
	}

	/** The id already given to this device (by its Android id or IMEI), or a new one. */
	private static String device(Call c) {
		String key = Members.notEmpty(c.query("androidid")) ? c.query("androidid") : c.query("imei");
		if (key == null) {
			return "anon-" + c.state.newId();
		}
		for (Map.Entry<String, List<Map<String, String>>> e : c.state.tracking.entrySet()) {
			if (key.equals(e.getValue().get(0).get("device"))) {
				return e.getKey();
			}
		}
		String id = "aid-" + c.state.newId();
		Map<String, String> first = new LinkedHashMap<>();
		first.put("kind", "device");
		first.put("device", key);
		c.state.tracking.put(id, new ArrayList<>(List.of(first)));
		return id;
	}
}
