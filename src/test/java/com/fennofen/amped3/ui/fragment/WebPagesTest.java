/*
 * Checks that web screens load their pages. load swaps System.out for a buffer while a Host
 * launches the intent and pumps it, then restores System.out and returns the captured text. In
 * that text the host's web view engine prints each loaded URL with its status. Each test looks for
 * the expected page path followed by a 200 status. A last test checks that the deep-link client
 * accepts an in-app URL with no query.
 */
package com.fennofen.amped3.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ListView;

import com.fennofen.amped3.R;
import com.fennofen.amped3.start.Host;
import com.fennofen.amped3.start.HostRunner;
import com.fennofen.amped3.ui.activity.AboutWebActivity;
import com.fennofen.amped3.ui.activity.ArticleActivity;
import com.fennofen.amped3.ui.widget.DeepLinkWebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

@RunWith(HostRunner.class)
public class WebPagesTest {

	/** The About rows (privacy, terms) and the help topics load their pages from the app's web host. */
	@Test
	public void helpRowsLoadTheirPages() throws Exception {
		BrowseHost.signIn("85294000009");
		Bundle help = new Bundle();
		help.putInt("BC_TYPE", 13);
		AboutWebActivity helpPage = BrowseHost.open(AboutWebActivity.class, help);
		ListView topics = (ListView) helpPage.findViewById(R.id.listView);
		// The help screen lists six topics, and the test waits until its adapter holds all of
		// them.
		BrowseHost.waitFor(() -> topics.getAdapter() != null && topics.getAdapter().getCount() == 6);
		String[] pages = { "TC", "privacy", "gettingStart", "accounts", "payment", "FeatureGuide", "others", "Troubleshooting" };
		// Rows -2 and -1 build intents for BC_TYPE 11 and 12 directly. Rows 0 to 5 click the topic
		// at that position and use the intent the help screen started. pages is indexed by row +
		// 2, so row -2 expects TC.php, row -1 privacy.php, and row 0 gettingStart.php.
		for (int row = -2; row < 6; row++) {
			Intent page = new Intent(RuntimeEnvironment.getApplication(), AboutWebActivity.class).putExtra("BC_TYPE", 13 + row);
			if (row >= 0) {
				topics.performItemClick(null, row, row);
				page = BrowseHost.started(helpPage);
			}
			String printed = load(page);
			// The printed text is the failure message, so a mismatch shows every URL that was
			// loaded.
			assertTrue(printed, printed.contains("(the web view loads http://www.streaming.example/webview/"
					+ pages[row + 2] + ".php: 200)"));
		}
	}

	/** Discover's article card opens the article with its page. */
	@Test
	public void discoverArticleCardOpensItsPage() throws Exception {
		BrowseHost.signIn("85294000010");
		DiscoverFragment discover = BrowseHost.shown(new DiscoverFragment());
		// The test waits for the hero pager's four pages before looking up the article card.
		BrowseHost.waitFor(() -> discover.heroPager.getAdapter() != null && discover.heroPager.getAdapter().getCount() == 4);
		DiscoverFragmentTest.card(discover, "A1", "ARTICLE").getView().findViewById(R.id.layout).performClick();
		Intent article = BrowseHost.started(discover.getActivity());

		assertEquals(ArticleActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("Mira Vale on Paper Moons", article.getStringExtra("BC_TITLE"));
		assertTrue(load(article).contains("/articles/A1.html: 200)"));
	}

	/** Tapping an in-app link that has no query part is handled, not a crash. */
	@Test
	public void inAppLinkWithoutQueryIsHandled() {
		WebView page = new WebView(RuntimeEnvironment.getApplication());
		// true means the client handles the link itself instead of letting the web view load it.
		assertTrue(new DeepLinkWebViewClient().shouldOverrideUrlLoading(page, "stamped3://open"));
	}

	/** Opens the screen through the host, whose web view engine loads its page; answers what the host printed. */
	private static String load(Intent intent) {
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		PrintStream out = System.out;
		// Autoflush is on, so each println reaches the buffer at once.
		System.setOut(new PrintStream(printed, true));
		try {
			Host host = new Host(RuntimeEnvironment.getApplication());
			host.launch(intent);
			host.pump();
		} finally {
			// System.out is restored in finally, so a failing launch does not leave later output
			// captured.
			System.setOut(out);
		}
		return printed.toString();
	}
}
