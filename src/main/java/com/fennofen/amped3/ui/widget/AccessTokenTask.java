/*
 * Exchanges the OAuth verifier in a Twitter redirect URL for an access token on a background
 * thread, then reports the outcome to the listener of the TwitterAuthDialog reached through the
 * AuthWebViewClient. doInBackground reads the shared TwitterUtil.twitter and
 * TwitterUtil.requestToken, and onPostExecute runs on the UI thread with either the token or null.
 */
package com.fennofen.amped3.ui.widget;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.util.TwitterUtil;

import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;

class AccessTokenTask extends AsyncTask<Void, Void, AccessToken> {

    final AuthWebViewClient webViewClient;
    final String url;
    
    AccessTokenTask(AuthWebViewClient webViewClient, String url){
        this.webViewClient = webViewClient;
        this.url = url;
    }
    
    @Override
    protected AccessToken doInBackground(Void... voids) {
        Uri uri = null;
        try {
            //'#' is replaced so that the parameters behind it are read as part of the query
            String new_uri = url.replace("#", "0");
            uri = Uri.parse(new_uri);
            String oauthVerifier = uri.getQueryParameter("oauth_verifier");
            DebugLog.error("Twitter-WebView","@twitter oauthVerifier: " + oauthVerifier + " uri: " + uri.toString());
            DebugLog.error("Twitter-WebView","@twitter getAuthorization: " + TwitterUtil.twitter.getAuthorization().isEnabled());
            AccessToken tmp_auth = TwitterUtil.twitter.getOAuthAccessToken(TwitterUtil.requestToken, oauthVerifier);
            DebugLog.error("Twitter-WebView","@twitter getAuthorization: " + TwitterUtil.twitter.getAuthorization().isEnabled());
            return tmp_auth;

        } catch (TwitterException e){
            e.printStackTrace();
        } catch(NullPointerException e){
            e.printStackTrace();
        }
        // Reached only after one of the two exceptions was caught, for example a
        // NullPointerException when TwitterUtil.twitter is null; null makes onPostExecute report a
        // cancel.
        return null;
    }

    @Override
    protected void onPostExecute(AccessToken auth) {
        super.onPostExecute(auth);
        
        // On success the token and secret go to the listener, with the secret stored under the key
        // twitterExpire, and the dialog is dismissed; on null the listener, if set, gets onCancel
        // and the dialog is not dismissed here.
        if (auth != null) {
            if (webViewClient.dialog.listener != null) {
                String token = auth.getToken();
                String secret = auth.getTokenSecret();
                Bundle values = new Bundle();
                values.putString("twitterAccessToken", token);
                values.putString("twitterExpire", secret);
                webViewClient.dialog.listener.onComplete(values);
            }

            webViewClient.dialog.dismiss();
        } else {
            if (webViewClient.dialog.listener != null)
                webViewClient.dialog.listener.onCancel();
        }
    }
}
