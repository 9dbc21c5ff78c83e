/*
 * Fetches an OAuth request token on a background thread, then on the main thread either opens an
 * authorization dialog for the resulting URL or reports an error to the listener. The request
 * token is kept in the static TwitterUtil.requestToken field.
 */
package com.fennofen.amped3.util;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.facebook.android.Facebook.DialogListener;
import com.fennofen.amped3.ui.widget.TwitterAuthDialog;

import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;

final class TwitterLoginTask extends AsyncTask<Void, Void, String> {
	
	final Context context;
	final DialogListener listener;

	TwitterLoginTask(Context context, DialogListener listener){
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected String doInBackground(Void... params) {
		return requestAuthUrl( params);
	}

	@Override
	protected void onPostExecute(String url) {
		showAuthPage(url);
	}
	
	protected String requestAuthUrl(Void...params) {
		
		String url = null;
		try {
			TwitterUtil.requestToken = TwitterUtil.twitter.getOAuthRequestToken("http://www.callback-site.example/");
			url = TwitterUtil.requestToken.getAuthenticationURL()+"&force_login=true";
			
			String token = TwitterUtil.requestToken.getToken();
			String secret = TwitterUtil.requestToken.getTokenSecret();
			
			// The request token and secret are set as the access token on the shared static
			// client.
			AccessToken accessToken = 
				    new AccessToken(token, secret);
			TwitterUtil.twitter.setOAuthAccessToken(accessToken);
			
		} catch (TwitterException e) {
			e.printStackTrace();
			// A null URL makes showAuthPage call onError(null) instead of opening the dialog.
			url = null;
		}
		
		return url;
	}

	protected void showAuthPage(String url){
		super.onPostExecute(url);

		// isEmpty treats both null and "" as a failed token request.
		if(!TextUtils.isEmpty(url)) {
			Uri uri = Uri.parse(url);
			new TwitterAuthDialog(context, uri.toString(), TwitterUtil.siteUrl, listener).show();
		} else {
			if(listener != null)
				listener.onError(null);
		}
	}
}
