/*
 * Keeps navigation inside a WebView and turns links with the stamped3 prefix into in-app screens.
 * Each page load shows a loading ProgressDialog. After a page loads, a script rewrites target
 * _blank links to _self so they open in this view. shouldOverrideUrlLoading sends playlist, song
 * and album links to the matching activity.
 */
package com.fennofen.amped3.ui.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fennofen.amped3.R;
import com.fennofen.amped3.ui.activity.AlbumDetailActivity;
import com.fennofen.amped3.ui.activity.MainActivity;
import com.fennofen.amped3.ui.activity.PlaylistDetailActivity;

public class DeepLinkWebViewClient extends WebViewClient {

	private ProgressDialog progressDialog = null;

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {

		// Reuses the current dialog while it is showing; otherwise a new one is built from the
		// WebView's context, so repeated page starts show a single dialog.
		if (progressDialog == null || !progressDialog.isShowing()) {
			Context context = view.getContext();

			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(context.getResources().getString(R.string.global_loading_title));
		}
		progressDialog.show();
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onPageFinished(WebView view, String url) {

		// Relies on onPageStarted having run first, since progressDialog is only created there.
		progressDialog.dismiss();

		view.loadUrl("javascript: var allLinks = document.getElementsByTagName('a'); if (allLinks) {var i;for (i=0; i<allLinks.length; i++) {var link = allLinks[i];var target = link.getAttribute('target'); if (target && target == '_blank') {link.setAttribute('target','_self');}}}");

		super.onPageFinished(view, url);
	}

	// Detect clicked shareable link from content and open in app
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {

		if (url.startsWith("stamped3")) {
			if (!TextUtils.isEmpty(url)) {
				Uri uri = Uri.parse(url);
				String encodedQuery = uri.getEncodedQuery();
				if (encodedQuery == null) {
					return true;
				} else if (encodedQuery.contains("playlistID=")) {
					openPlaylist(encodedQuery.replace("playlistID=", ""), view.getContext());
				} else if (encodedQuery.contains("itemID=")) {
					openSong(encodedQuery.replace("itemID=", ""), view.getContext());
				} else if (encodedQuery.contains("albumID=")) {
					openAlbum(encodedQuery.replace("albumID=", ""), view.getContext());
				}

			}
		} else {
			// Other URLs load in this same WebView; returning true keeps the system from handling
			// them as well.
			view.loadUrl(url);
		}

		return true; // Signify handled
	}

	private void openAlbum(String id, Context context){
		Intent i = new Intent(context, AlbumDetailActivity.class);
		i.putExtra("BC_ID", id);
		i.putExtra("BC_TITLE", "");
		i.putExtra("BC_DATA", "");

		context.startActivity(i);
	}

	private void openPlaylist(String id, Context context){
		Intent i = new Intent(context, PlaylistDetailActivity.class);
		i.putExtra("BC_ID", id);
		i.putExtra("BC_TITLE", "");
		i.putExtra("BC_IMG_PATH", "");
		i.putExtra("BC_STATUS", true);

		context.startActivity(i);
	}

	private void openSong(String songId, Context context){
		Intent openApp = new Intent(context, MainActivity.class);
		openApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		openApp.putExtra("BC_TYPE", 32);
		openApp.putExtra("BC_TO_PLAY_SONG", songId);
		context.startActivity(openApp);
	}

}
