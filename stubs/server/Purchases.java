// Stands in for the app's purchase server (purchase_server/resources/purchases): records a bought track from a
// store receipt, lists the member's purchases, hands out the download link of a bought track, and serves the plans
// pages (webview/membershipFeatures*.php) of the subscription screen.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Map;

final class Purchases {

	private static final String PURCHASES = "purchase_server/resources/purchases";

	private Purchases() {
	}

	static void register(StubServer server) {
		server.route("POST", PURCHASES, Purchases::purchase);
		server.route("GET", PURCHASES + "/histories", Purchases::histories);
		server.route("POST", PURCHASES + "/download", Purchases::download);
		server.route("GET", "webview/membershipFeaturesUpgrade.php", c -> features(c, "Upgrade to"));
		server.route("GET", "webview/membershipFeaturesDowngrade.php", c -> features(c, "You have"));
	}

	/** The plans page of the subscription screen: each plan's name, price and features, from the catalogue. */
	private static Object features(Call c, String heading) {
		JsonObject free = c.state.catalogue.plans.get("FREE");
		JsonObject premium = c.state.catalogue.plans.get("PREMIUM");
		StringBuilder html = new StringBuilder("<html><body><h1>").append(heading).append(' ')
				.append(premium.get("name").getAsString()).append("</h1><table><tr><th></th>");
		for (JsonObject plan : new JsonObject[] {free, premium}) {
			html.append("<th>").append(plan.get("name").getAsString()).append(" (").append(plan.get("price").getAsString())
					.append(")</th>");
		}
		html.append("</tr>");
		for (String feature : premium.getAsJsonObject("condition").keySet()) {
			if (premium.getAsJsonObject("condition").get(feature).isJsonPrimitive()) {
				html.append("<tr><td>").append(feature).append("</td>");
				for (JsonObject plan : new JsonObject[] {free, premium}) {
					html.append("<td>").append(plan.getAsJsonObject("condition").get(feature).getAsString()).append("</td>");
				}
				html.append("</tr>");
			}
		}
		html.append("</table></body></html>");
		return new Call.Raw(200, "text/html; charset=utf-8", html.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}

	/**
	 * Body {id: track id, channel, receipt: JSON {nonce, orders:[order]}}: the order must be a purchased
	 * single-track product whose developer payload is that track, with an order id and token not used before.
	 */
	private static Object purchase(Call c) throws Call.ApiError {
		State.Member me = c.member();
		String id = c.required("id");
		if (c.state.track(id) == null) {
			throw new Call.ApiError(404, "404", "no such item " + id);
		}
		JsonObject order;
		try {
			JsonArray orders = JsonParser.parseString(c.required("receipt")).getAsJsonObject().getAsJsonArray("orders");
			order = orders.get(0).getAsJsonObject();
		} catch (RuntimeException e) {
			throw new Call.ApiError(400, "5002", "unreadable receipt");
		}
		String product = text(order, "productId");
		String orderId = text(order, "orderId");
		String token = text(order, "purchaseToken");
		boolean purchased = "0".equals(text(order, "purchaseState")) || text(order, "purchaseState").isEmpty();
		if (!product.equals(c.state.catalogue.trackProductId) || !id.equals(text(order, "developerPayload"))
				|| orderId.isEmpty() || token.isEmpty() || !purchased) {
			throw new Call.ApiError(400, "5003", "receipt is not a purchase of item " + id);
		}
		if (me.purchases.contains(id)) {
			throw new Call.ApiError(409, "5001", "item already owned");
		}
		if (c.state.usedReceipts.contains(orderId) || c.state.usedReceipts.contains(token)) {
			throw new Call.ApiError(409, "5004", "receipt already used");
		}
		c.state.usedReceipts.add(orderId);
		c.state.usedReceipts.add(token);
		me.purchases.add(id);
		return Map.of("transactionId", orderId);
	}

	/** The member's bought track ids, newest last, paged by nextKey/length. */
	private static Object histories(Call c) throws Call.ApiError {
		State.Member me = c.member();
		return c.page("histories", new ArrayList<>(me.purchases), id -> Map.of("id", id), 50);
	}

	private static Object download(Call c) throws Call.ApiError {
		State.Member me = c.member();
		String id = c.required("id");
		if (!me.purchases.contains(id)) {
			throw new Call.ApiError(403, "5005", "item " + id + " not bought");
		}
		return Map.of("link", c.baseUrl() + "audio/" + id + ".wav");
	}

	private static String text(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}
}
