/*
 * Activity whose whole screen is one WebView, loading the report URL that NetworkHelper builds
 * from the intent's campaign id, test campaign and extra.
 */
package com.brasavo.tracking;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

// Shows the campaign page of an opened push notification
public class Browser extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		// A plain WebViewClient keeps redirects and link taps inside this WebView instead of
		// handing them to another browser app.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);

		String campaignId = getIntent().getStringExtra(BrasavoGCMBroadcastReciver.CAMPAIGN_ID);
		String testCampaign = getIntent().getStringExtra(BrasavoGCMBroadcastReciver.TEST_CAMPAIGN);
		String extra = getIntent().getStringExtra(BrasavoGCMBroadcastReciver.EXTRA);
		webView.loadUrl(NetworkHelper.createCampaignRequestString(NetworkHelper.EV_REPORT, campaignId, testCampaign, extra, this, true));
	}
}
