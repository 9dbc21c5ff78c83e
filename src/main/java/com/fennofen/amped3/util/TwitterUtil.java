package com.fennofen.amped3.util;

import android.app.Activity;
import android.content.Context;

import com.facebook.android.Facebook.DialogListener;
import com.fennofen.amped3.AppConfig;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.RequestToken;

/**
 * The shared Twitter client: OAuth sign-in through TwitterLoginTask and TwitterAuthDialog,
 * posting a status and reading the signed-in user's id.
 */
public class TwitterUtil {

	static final String CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
	static final String CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";

	/** The OAuth callback URL; the auth dialog watches for it (same as TwitterLoginTask's). */
	public static String siteUrl = "http://www.callback-site.example/";

	/** postStatus result for a status Twitter rejects as a duplicate. */
	public static int tweetMaxLength = 140;

	/** Twitter's error code for a duplicate status. */
	static final int DUPLICATE_STATUS = 187;

	public static Twitter twitter;
	public static RequestToken requestToken;

	public static void init() {
		// twitter4j's configuration: Twitter's sign-in and REST endpoints, under the app's base URL
		String base = AppConfig.Endpoints.BASE + "twitter/";
		System.setProperty("twitter4j.oauth.requestTokenURL", base + "oauth/request_token");
		System.setProperty("twitter4j.oauth.authorizationURL", base + "oauth/authorize");
		System.setProperty("twitter4j.oauth.accessTokenURL", base + "oauth/access_token");
		System.setProperty("twitter4j.oauth.authenticationURL", base + "oauth/authenticate");
		System.setProperty("twitter4j.restBaseURL", base + "1.1/");
		twitter = new TwitterFactory().getInstance();
		twitter.setOAuthConsumer(CONSUMER_KEY, CONSUMER_SECRET);
		requestToken = null;
	}

	/** Signed in when the client holds an OAuth access token. */
	public static boolean isLoggedIn() {
		return twitter != null && twitter.getAuthorization().isEnabled();
	}

	public static void logout() {
		init();
	}

	/** The signed-in user's id, or -1 when it cannot be read. */
	public static long getUserId() {
		try {
			return twitter.getId();
		} catch (TwitterException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		return -1;
	}

	/** Posts the status: 0 when posted, tweetMaxLength when it is a duplicate, -1 on other errors. */
	public static int postStatus(Context context, String status) {
		try {
			twitter.updateStatus(status);
			return 0;
		} catch (TwitterException e) {
			e.printStackTrace();
			return e.getErrorCode() == DUPLICATE_STATUS ? tweetMaxLength : -1;
		}
	}

	/** Starts the OAuth sign-in; the listener gets the access token from the auth dialog. */
	public static void authorizeFacebook(Activity activity, DialogListener listener) {
		new TwitterLoginTask(activity, listener).execute();
	}
}
