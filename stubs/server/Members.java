// Stands in for the app's sign-in and membership servers: carrier (TSI) check, OTP send/verify, member
// validate/create/login/activate/migrate, password reset, plan upgrade, and client version info.
package stubs.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Members {

	private static final String SSO = "fennofen_sso/webresources/";
	private static final String MEMBERSHIP = "OTTMembership/webresources/members/";

	private Members() {
	}

	static void register(StubServer server) {
		server.route("GET", "script/query.jsp", Members::carrierQuery);
		server.route("GET", SSO + "members/tsi/{tsi}", Members::msisdnByTsi);
		server.route("GET", SSO + "OTP/send", Members::sendOtp);
		server.route("POST", SSO + "OTP/verify", Members::verifyOtp);
		server.route("POST", SSO + "members/login", Members::login);
		server.route("POST", SSO + "members/activate", Members::activate);
		server.route("POST", SSO + "members/requestChangePassword", Members::requestChangePassword);
		server.route("POST", MEMBERSHIP + "msisdn/validate", Members::validate);
		server.route("POST", MEMBERSHIP, Members::create);
		server.route("POST", MEMBERSHIP + "plan/migratemsisdn", Members::migrate);
		server.route("PUT", MEMBERSHIP + "{memberID}", Members::update);
		server.route("POST", MEMBERSHIP + "{memberID}/transactions/planUpgrade", Members::planUpgrade);
		server.route("GET", "OTTREST/resources/generic/getClientVersionInfo", Members::versionInfo);
	}

	/**
	 * The carrier's header-enrichment page: on the carrier network it redirects to itself with the line's number
	 * ("m="), which then answers a one-time TSI session id; off the network it answers an "Error" text.
	 */
	private static Object carrierQuery(Call c) {
		String msisdn = c.query("m");
		if (msisdn == null) {
			String line = c.state.carrierMsisdn;
			if (line == null || line.isEmpty()) {
				return text(200, "Error: not on the carrier network");
			}
			return new Call.Raw(302, null, null).header("Location", c.baseUrl() + "script/query.jsp?dest=app&m=" + line);
		}
		String tsi = State.randomToken();
		c.state.carrierSessions.put(tsi, msisdn);
		return text(200, tsi);
	}

	/** TSI session → the line's number plus a token bound to that number. */
	private static Object msisdnByTsi(Call c) throws Call.ApiError {
		String msisdn = c.state.carrierSessions.remove(c.path("tsi"));
		if (msisdn == null) {
			throw new Call.ApiError(404, "1301", "unknown TSI session");
		}
		Map<String, Object> result = new LinkedHashMap<>();
		result.put("msisdn", msisdn);
		result.put("loginToken", c.state.issueToken(msisdn, null));
		return result;
	}

	/** Issues a PIN for the number and answers it (the client keeps it and sends it again at login). */
	private static Object sendOtp(Call c) throws Call.ApiError {
		String msisdn = c.required("msisdn");
		String pin = State.randomDigits(6);
		c.state.pins.put(msisdn, pin);
		System.out.println("(SMS to " + msisdn + ": your one-time PIN is " + pin + ")");
		return Map.of("pin", pin);
	}

	private static Object verifyOtp(Call c) throws Call.ApiError {
		String msisdn = c.required("msisdn");
		String pin = c.required("pin");
		Map<String, Object> result = new LinkedHashMap<>();
		if (pin.equals(c.state.pins.get(msisdn))) {
			result.put("status", "TRUE");
			result.put("loginToken", c.state.issueToken(msisdn, null));
		} else {
			result.put("status", "FALSE");
		}
		return result;
	}

	/** The number's member type: 1 = of the earlier membership (link or activate), 3 = no member yet (create), 4 = member (log in). */
	private static Object validate(Call c) throws Call.ApiError {
		String msisdn = c.required("msisdn");
		requireNumber(c, msisdn);
		State.Member m = c.state.memberByMsisdn(msisdn);
		return Map.of("type", m == null ? "3" : m.legacy ? "1" : "4");
	}

	private static Object create(Call c) throws Call.ApiError {
		State.Session session = c.state.session(c.token());
		if (session == null) {
			throw new Call.ApiError(401, "1201", "missing or invalid access token");
		}
		String msisdn = notEmpty(c.field("mobilePhone")) ? c.field("mobilePhone") : session.msisdn;
		if (msisdn == null || !msisdn.equals(session.msisdn)) {
			throw new Call.ApiError(403, "1203", "token does not belong to " + msisdn);
		}
		if (c.state.memberByMsisdn(msisdn) != null) {
			throw new Call.ApiError(409, "1102", "member already exists for " + msisdn);
		}
		String displayName = c.required("displayName");
		State.Member m = new State.Member();
		m.memberID = c.state.newId();
		m.mobilePhone = msisdn;
		m.userName = notEmpty(c.field("userName")) ? c.field("userName") : msisdn;
		m.displayName = displayName;
		m.snsType = c.field("snsType");
		m.snsCode = c.field("snsCode");
		m.deviceIdentifier = c.field("deviceIdentifier");
		for (String key : c.body().keySet()) {
			if (!c.body().get(key).isJsonNull() && c.body().get(key).isJsonPrimitive()) {
				m.profile.put(key, c.body().get(key).getAsString());
			}
		}
		m.planOrderDate = now("yyyy-MM-dd HH:mm:ss Z");
		c.state.members.put(m.memberID, m);
		return loginResult(c, m, c.state.issueToken(msisdn, m.memberID), true);
	}

	/**
	 * Log in by number with either the PIN issued by OTP/send, a token bound to the number (carrier check or
	 * an earlier login), or no PIN from the device that the member last logged in from (the app's stored login).
	 * Sessions of this member on another device expire (code 1202 on their next call).
	 */
	private static Object login(Call c) throws Call.ApiError {
		String msisdn = c.required("msisdn");
		String pin = c.field("pin");
		State.Session session = c.state.session(c.token());
		boolean pinOk = notEmpty(pin) && pin.equals(c.state.pins.get(msisdn));
		boolean tokenOk = session != null && msisdn.equals(session.msisdn);
		State.Member m = c.state.memberByMsisdn(msisdn);
		String device = c.field("deviceIdentifier");
		boolean sameDevice = m != null && device != null && device.equals(m.deviceIdentifier);
		boolean storedOk = sameDevice && !notEmpty(pin); // the app's stored login
		if (!pinOk && !tokenOk && !storedOk) {
			throw new Call.ApiError(401, "1201", "wrong PIN or token for " + msisdn);
		}
		if (m == null) {
			throw new Call.ApiError(404, "1101", "no member for " + msisdn);
		}
		if (!sameDevice) {
			c.state.expireSessions(m.memberID);
			m.deviceIdentifier = device;
		}
		if (notEmpty(c.field("pntoken"))) {
			m.profile.put("pntoken", c.field("pntoken"));
		}
		return loginResult(c, m, c.state.issueToken(msisdn, m.memberID), sameDevice);
	}

	/** Activates the number's member of the earlier membership as it is (the "skip linking" path); 204. */
	private static Object activate(Call c) throws Call.ApiError {
		String msisdn = c.required("msisdn");
		requireNumber(c, msisdn);
		State.Member m = c.state.memberByMsisdn(msisdn);
		if (m == null) {
			throw new Call.ApiError(404, "1101", "no member for " + msisdn);
		}
		m.legacy = false;
		return null;
	}

	/** Links the number's member to an e-mail (userName + password) or a social account. */
	private static Object migrate(Call c) throws Call.ApiError {
		String msisdn = c.required("msisdn");
		requireNumber(c, msisdn);
		State.Member m = c.state.memberByMsisdn(msisdn);
		if (m == null) {
			throw new Call.ApiError(404, "1101", "no member for " + msisdn);
		}
		m.legacy = false;
		String type = c.required("accountType");
		if ("EMAIL".equalsIgnoreCase(type)) {
			String email = c.required("userName");
			String password = c.required("password");
			State.Member other = c.state.memberByUserName(email);
			if (other != null && other != m) {
				throw new Call.ApiError(409, "1102", "e-mail already linked");
			}
			m.userName = email;
			m.password = password;
		} else {
			m.snsType = c.required("snsType");
			m.snsCode = c.field("snsCode");
		}
		return Map.of("Status", "Active");
	}

	private static Object requestChangePassword(Call c) throws Call.ApiError {
		String email = c.required("email");
		if (c.state.memberByUserName(email) == null) {
			throw new Call.ApiError(404, "1101", "no member with e-mail " + email);
		}
		Map<String, Object> result = new LinkedHashMap<>();
		result.put("verifyChannel", "EMAIL");
		result.put("key", State.randomToken());
		return result;
	}

	private static Object update(Call c) throws Call.ApiError {
		State.Member m = c.member();
		if (!m.memberID.equals(c.path("memberID"))) {
			throw new Call.ApiError(403, "1203", "not your member id");
		}
		for (String key : new String[] {"status", "preferredLang", "birthDate", "gender"}) {
			if (notEmpty(c.field(key))) {
				m.profile.put(key, c.field(key));
			}
		}
		return null;
	}

	/**
	 * Upgrades the member to the premium plan for a store receipt (Base64 of the purchase data, or of a receipt
	 * {nonce, orders:[purchase data]}): the product must
	 * be the premium plan's product, with an order id and purchase token not used before.
	 */
	private static Object planUpgrade(Call c) throws Call.ApiError {
		State.Member m = c.member();
		if (!m.memberID.equals(c.path("memberID"))) {
			throw new Call.ApiError(403, "1203", "not your member id");
		}
		JsonObject purchase;
		try {
			byte[] raw = Base64.getMimeDecoder().decode(c.required("receiptID"));
			purchase = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8)).getAsJsonObject();
			if (purchase.has("orders")) { // the app's Receipt {nonce, orders:[purchase]}
				purchase = purchase.getAsJsonArray("orders").get(0).getAsJsonObject();
			}
		} catch (RuntimeException e) {
			throw new Call.ApiError(400, "5002", "unreadable receipt");
		}
		JsonObject premium = c.state.catalogue.plans.get("PREMIUM");
		String product = purchase.has("productId") ? purchase.get("productId").getAsString() : "";
		String token = purchase.has("purchaseToken") ? purchase.get("purchaseToken").getAsString() : "";
		String order = purchase.has("orderId") ? purchase.get("orderId").getAsString() : "";
		if (!product.equals(premium.get("productId").getAsString()) || token.isEmpty() || order.isEmpty()) {
			throw new Call.ApiError(400, "5003", "receipt is not for the premium plan");
		}
		if (c.state.usedReceipts.contains(order) || c.state.usedReceipts.contains(token)) {
			throw new Call.ApiError(409, "5001", "receipt already used");
		}
		c.state.usedReceipts.add(order);
		c.state.usedReceipts.add(token);
		m.planType = "PREMIUM";
		m.planOrderDate = now("yyyy-MM-dd HH:mm:ss Z");
		return loginResult(c, m, c.token(), true);
	}

	/** Upgrade path when the client is older than the latest version; optional unless below the minimum. */
	private static Object versionInfo(Call c) throws Call.ApiError {
		String version = c.required("version");
		Map<String, Object> result = new LinkedHashMap<>();
		result.put("version", c.state.catalogue.latestVersion);
		if (compare(version, c.state.catalogue.latestVersion) < 0) {
			result.put("path", c.baseUrl() + "download/app?version=" + c.state.catalogue.latestVersion);
			result.put("optional", compare(version, c.state.catalogue.minimumVersion) >= 0);
		} else {
			result.put("path", "");
			result.put("optional", true);
		}
		return result;
	}

	/** The login answer (UserLoginResult / CreateMemberResult): token, member, profile and the active plan. */
	private static Map<String, Object> loginResult(Call c, State.Member m, String token, boolean sameDevice) {
		Map<String, Object> member = new LinkedHashMap<>();
		member.put("memberID", m.memberID);
		member.put("userName", m.userName);
		member.put("allowChangePassword", m.password != null);

		Map<String, Object> result = new LinkedHashMap<>();
		result.put("timestamp", now("yyyy-MM-dd HH:mm:ss Z"));
		result.put("sameDevice", sameDevice);
		result.put("streamingDomain", c.baseUrl().substring("http://".length(), c.baseUrl().length() - 1));
		result.put("member", member);
		result.put("subscriptionPlans", List.of(plan(c.state, m)));
		result.put("loginToken", token);
		result.put("memberProfile", profile(m));
		result.put("uniqueIdentifier", m.memberID + "-" + Integer.toHexString(String.valueOf(m.deviceIdentifier).hashCode()));
		return result;
	}

	/** The member's active plan: the plan's fixed fields from catalogue.json plus its dates. */
	private static Map<String, Object> plan(State state, State.Member m) {
		JsonObject def = state.catalogue.plans.get(m.planType);
		JsonObject condition = def.getAsJsonObject("condition").deepCopy();
		condition.addProperty("PlanType", m.planType);
		condition.addProperty("OrderDate", m.planOrderDate);
		Calendar end = Calendar.getInstance();
		end.add(Calendar.MONTH, 1);
		condition.addProperty("ExpiryDate", format(end.getTime(), "yyyy-MM-dd HH:mm:ss Z"));
		condition.addProperty("PaymentEndDate", format(end.getTime(), "yyyy-MM-dd"));
		Map<String, Object> plan = new LinkedHashMap<>();
		plan.put("name", def.get("name").getAsString());
		plan.put("description", def.get("description").getAsString());
		plan.put("price", def.get("price").getAsString());
		plan.put("status", "ACTIVE");
		plan.put("subscriptionPlanCode", def.get("code").getAsString());
		plan.put("subscriptionplanID", def.get("id").getAsString());
		plan.put("trial", "N");
		plan.put("devicetype", "ANDROID");
		plan.put("condition", condition);
		return plan;
	}

	/** A member as other members see it (GDMember). */
	static Map<String, Object> profile(State.Member m) {
		Map<String, Object> p = new LinkedHashMap<>();
		p.put("memberID", m.memberID);
		p.put("displayName", m.displayName);
		p.put("mobilePhone", m.mobilePhone);
		p.put("profilePictureURL", m.profile.get("profilePictureURL")); // none: left out, as the app expects
		p.put("followPermission", m.profile.getOrDefault("followPermission", "ask"));
		p.put("profilePermission", m.profile.getOrDefault("profilePermission", "followers"));
		return p;
	}

	private static void requireNumber(Call c, String msisdn) throws Call.ApiError {
		State.Session session = c.state.session(c.token());
		if (session == null) {
			throw new Call.ApiError(401, "1201", "missing or invalid access token");
		}
		if (!msisdn.equals(session.msisdn)) {
			throw new Call.ApiError(403, "1203", "token does not belong to " + msisdn);
		}
	}

	private static int compare(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(part(x, i), part(y, i));
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static int part(String[] parts, int i) {
		try {
			return i < parts.length ? Integer.parseInt(parts[i].replaceAll("\\D.*", "")) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static boolean notEmpty(String s) {
		return s != null && !s.isEmpty();
	}

	static String now(String pattern) {
		return format(new Date(), pattern);
	}

	static String format(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	static Call.Raw text(int status, String text) {
		return new Call.Raw(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
	}

}
