package com.fennofen.amped3.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ListView;

import com.fennofen.amped3.R;
import com.fennofen.amped3.start.HostRunner;
import com.fennofen.amped3.ui.activity.AboutWebActivity;
import com.fennofen.amped3.ui.activity.ArticleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class WebPagesTest {

	@Test
	public void helpTopicsPrivacyAndArticlesLoadTheirPages() throws Exception {
		BrowseHost.signIn("85294000009");
		Bundle help = new Bundle();
		help.putInt("BC_TYPE", 13);
		AboutWebActivity helpPage = BrowseHost.open(AboutWebActivity.class, help);
		ListView topics = (ListView) helpPage.findViewById(R.id.listView);
		BrowseHost.waitFor(() -> topics.getAdapter() != null && topics.getAdapter().getCount() == 6);
		topics.performItemClick(null, 2, 2);
		Intent payment = BrowseHost.started(helpPage);
		assertEquals(16, payment.getIntExtra("BC_TYPE", 0));

		assertEquals("http://www.streaming.example/webview/payment.php", loaded(BrowseHost.open(AboutWebActivity.class, payment.getExtras())));

		Bundle article = new Bundle();
		article.putString("BC_ID", "a1");
		article.putString("BC_TITLE", "Live tonight");
		article.putString("BC_DATA", "http://www.streaming.example/articles/a1.html");
		assertEquals("http://www.streaming.example/articles/a1.html", loaded(BrowseHost.open(ArticleActivity.class, article)));
	}

	private static String loaded(android.app.Activity activity) {
		return shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
	}
}
