/*
 * Lets the user edit a tweet, prefilled from the BC_DATA argument, and posts it when a broadcast
 * with BC_TO_DO 203 arrives. Text must be non-empty and at most 140 characters. If TwitterUtil
 * reports no login, an authorization dialog runs first, stores the returned tokens, sends the
 * Twitter user id to the member profile and then posts. Posting runs on a TaskRunner background
 * thread and reports the result on the main thread. The isTweeting flag stops a second post from
 * starting while one is in flight.
 */
package com.fennofen.amped3.ui.fragment;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook.DialogListener;
import com.facebook.android.FacebookError;
import com.fennofen.amped3.R;
import com.fennofen.amped3.session.DeviceInfo2;
import com.fennofen.amped3.session.MemberHelper;
import com.fennofen.amped3.util.AppPrefs;
import com.fennofen.amped3.util.TaskRunner;
import com.fennofen.amped3.util.TwitterUtil;
import com.fennofen.amped3.network.MyErrorListener;
import com.fennofen.amped3.network.MyResponseListener;
import com.fennofen.amped3.network.ws.membership.UpdateMemberWS;
import com.fennofen.amped3.ui.fragment.base.TrackerBaseFragment;
import com.fennofen.amped3.ui.widget.CustomEditText;

import roboguice.inject.InjectView;

public class TweetFragment extends TrackerBaseFragment {

	@InjectView(R.id.edit)
	CustomEditText edit;

	String tweet;

	/**
	 * Set when a post is handed to the background thread and cleared in the main-thread callback.
	 * While it is true, tweetInThread ignores new requests.
	 */
	boolean isTweeting = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.f_tweet, container, false);
	}

	private void updateColor() {
		
		final ActionBar bar = getActivity().getActionBar();
		changeActionBarForTheme(bar, "ic_back_btn_");
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		updateColor();
		Bundle args = getArguments();
		if (args != null && args.containsKey("BC_DATA")) {
			tweet = args.getString("BC_DATA");
			edit.setText(tweet);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void update(View p) {

	}

	@Override
	protected void handleBroadcastReceiver(Context context, Intent intent) {

		if (intent != null) {
			if (intent.hasExtra("BC_TO_DO")) {

				// Only action 203 posts, and it sends the current text of the edit field, not the
				// argument that prefilled it.
				int action = intent.getIntExtra("BC_TO_DO", 0);
				if (203 == action) {
					if (DeviceInfo2.getInstance().isDebuggable()) {
						notifyNoConnection();
						return;
					}
					String tweet = edit.getText().toString();
					if (!TextUtils.isEmpty(tweet)) {
						// Exactly 140 characters is accepted and 141 is rejected with a toast.
						// Empty text is ignored without any message.
						if (tweet.length() > 140)
							Toast.makeText(getActivity(), R.string.tweeter_more_than_140_char, Toast.LENGTH_LONG).show();
						else
							tweet(tweet);

					}

				}
			}

		}

	}

	private void tweet(final String tweet) {

		if (!TwitterUtil.isLoggedIn()) {
			TwitterUtil.authorizeFacebook(getActivity(), new DialogListener() {

				@Override
				public void onComplete(Bundle values) {

					// The tokens are stored before saveProfile and tweetInThread are queued, so
					// both background tasks run after the new login has been saved.
					final String accode = values.getString("twitterAccessToken");
					final String expire = values.getString("twitterExpire");
					AppPrefs.setTwitterAccessTokenSecret(expire);
					AppPrefs.setTwitterAccessToken(accode);
					saveProfile();
					tweetInThread(tweet);

				}

				@Override
				public void onFacebookError(FacebookError e) {
					Toast.makeText(getActivity(), R.string.msg_request_fail, Toast.LENGTH_LONG).show();
					// On any failure or cancel, both stored token values are cleared and
					// TwitterUtil is logged out. Only the toast text differs between these paths.
					AppPrefs.setTwitterAccessTokenSecret("");
					AppPrefs.setTwitterAccessToken("");
					TwitterUtil.logout();
				}

				@Override
				public void onError(DialogError e) {
					Toast.makeText(getActivity(), R.string.msg_request_fail, Toast.LENGTH_LONG).show();
					AppPrefs.setTwitterAccessTokenSecret("");
					AppPrefs.setTwitterAccessToken("");
					TwitterUtil.logout();
				}

				@Override
				public void onCancel() {
					Toast.makeText(getActivity(), R.string.title_cancel, Toast.LENGTH_LONG).show();
					AppPrefs.setTwitterAccessTokenSecret("");
					AppPrefs.setTwitterAccessToken("");
					TwitterUtil.logout();

				}

			});
		} else
			tweetInThread(tweet);

	}

	final void tweetInThread(final String message) {
		if (!isTweeting) {
			isTweeting = true;
			TaskRunner.getInstance().execute(new Runnable() {

				@Override
				public void run() {
					// Runs on the TaskRunner background thread. The returned code is read only in
					// the main-thread callback posted below.
					final int result = TwitterUtil.postStatus(getActivity(), message);

					TaskRunner.getInstance().postToMain(new Runnable() {

						@Override
						public void run() {

							// Toasts and finishActivity happen only while still logged in. A
							// result of 0 means success, a result equal to
							// TwitterUtil.tweetMaxLength gets the duplicate message, and any other
							// value gets the failure message.
							if (TwitterUtil.isLoggedIn()) {
								if (result == 0) {
									if(getActivity() == null)
										return;
									Toast.makeText(getActivity(), R.string.msg_request_proceeded, Toast.LENGTH_LONG).show();
								} else if (result == TwitterUtil.tweetMaxLength) {
									if(getActivity() == null)
										return;
									Toast.makeText(getActivity(), R.string.duplicated_tweet, Toast.LENGTH_LONG).show();
								} else {
									if(getActivity() == null)
										return;
									Toast.makeText(getActivity(), R.string.msg_request_fail, Toast.LENGTH_LONG).show();
								}
								finishActivity();
							}

							isTweeting = false;
						}

					});
				}
			});
		}
	}

	final void saveProfile() {

		// Runs in the background and sends the profile update only when TwitterUtil.getUserId() is
		// zero or greater. The Facebook field is sent as null.
		TaskRunner.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				// Twitter id
				if (TwitterUtil.getUserId() >= 0)
					updateMemberInfo(String.valueOf(TwitterUtil.getUserId()), null);
			}
		});
	}

	final void updateMemberInfo(String twitter, String facebook) {

		UpdateMemberWS ws = new UpdateMemberWS(getActivity());
		// Sends the plan type, the Twitter and Facebook ids and the session token. Both response
		// callbacks are empty, and errors are handled only by the default MyErrorListener.
		ws.updateMemberSNS(MemberHelper.getPlanType(), null, null, twitter, facebook, MemberHelper.getToken(), new MyResponseListener<Void>() {

			@Override
			public void firstResponse(Void jsonData) {

			}

			@Override
			public void duplicatedResponse(Void jsonData, int refreshedTime) {
			}
		}, new MyErrorListener(getActivity()), TAG);

	}

	@Override
	public String getScreenName() {
		return "Tweet";
	}

}
