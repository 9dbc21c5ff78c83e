// Stands in for the app's web host (www.streaming.example, which the start's device resolves to this server): the
// help and legal pages that About shows (webview/*.php), and the pages of the catalogue's articles and events
// (articles/{id}.html), each in its plainest form.
package stubs.server;

import java.nio.charset.StandardCharsets;
import java.util.Map;

final class Web {

	/** The pages the app names, with their titles. */
	private static final Map<String, String> PAGES = Map.of("privacy.php", "Privacy Policy",
			"TC.php", "Terms and Conditions", "gettingStart.php", "Getting Started", "accounts.php", "Accounts",
			"payment.php", "Payment", "FeatureGuide.php", "Feature Guide", "others.php", "Others",
			"Troubleshooting.php", "Troubleshooting");

	private Web() {
	}

	static void register(StubServer server) {
		server.route("GET", "webview/{page}", Web::help);
		server.route("GET", "articles/{file}", Web::article);
	}

	private static Object help(Call c) throws Call.ApiError {
		String title = PAGES.get(c.path("page"));
		if (title == null) {
			throw new Call.ApiError(404, "404", "no such page");
		}
		return page(title, title);
	}

	private static Object article(Call c) throws Call.ApiError {
		for (State.Article a : c.state.catalogue.articles) {
			if ((a.id + ".html").equals(c.path("file"))) {
				return page(a.name, a.text);
			}
		}
		throw new Call.ApiError(404, "404", "no such article");
	}

	private static Call.Raw page(String title, String text) {
		String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
				+ "<body><h1>" + title + "</h1><p>" + text + "</p></body></html>\n";
		return new Call.Raw(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}
}
