/*
 * Screen for linking a Facebook account or skipping that step. The SDK LoginButton opens a
 * session; onFbSessionStateChange and onResume then hide it and show the link button, and an
 * asynchronous me request saves the profile through FacebookUserHelper. Pressing link broadcasts
 * the session's access token and the saved email to the general service. Pressing skip shows a
 * loading dialog and broadcasts a skip-and-login request. In a debuggable build, both buttons call
 * notifyNoConnection instead.
 */
package com.fennofen.amped3.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.Request;
import com.facebook.Request.GraphUserCallback;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;
import com.fennofen.amped3.R;
import com.fennofen.amped3.facebook.FacebookUserHelper;
import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.logging.DebugToast;
import com.fennofen.amped3.session.DeviceInfo2;
import com.fennofen.amped3.ui.fragment.base.FbSessionFragment;
import com.fennofen.amped3.ui.widget.CustomButton;
import com.fennofen.amped3.ui.widget.CustomTextView;

import java.util.Arrays;

import roboguice.inject.InjectView;

public class LoginLinkFBFragment extends FbSessionFragment {

	@InjectView(R.id.facebookLogin)
	CustomButton linkFacebook;
	@InjectView(R.id.skip)
	CustomTextView skip;
	@InjectView(R.id.authButton)
	LoginButton authButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The title here is the link-your-account string, unlike the welcome-back title of the
		// other link screen.
		View view = inflater.inflate(R.layout.f_login_link_fb, container, false);
		getActivity().setTitle(R.string.title_link_your_account);
		showActionBar();
		return view;
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);

		/* Facebook */
		authButton.setFragment(this);

		// Set the read permissions
		authButton.setReadPermissions(Arrays.asList(new String[]{"email"}));
		// Replaces the SDK button's own background and typeface with the app's blue button
		// drawable and the default face.
		authButton.setBackgroundResource(R.drawable.btn_button_blue);
		authButton.setTypeface(Typeface.DEFAULT);
		linkFacebook.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//Link FB account: get FB info then request migrate FB
				if (DeviceInfo2.getInstance().isDebuggable()) {
					notifyNoConnection();
				} else {
					// Both values come from the profile last saved by the me request callback in
					// onFbSessionStateChange.
					String name = FacebookUserHelper.getSavedName();
					String email = FacebookUserHelper.getSavedEmail();
					requestMigrationFB(name, email);
				}

			}

		});
		
		skip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//Skip migration, request activate
				if (DeviceInfo2.getInstance().isDebuggable()) {
					notifyNoConnection();
				} else {
					// The dialog is shown before the broadcast and is not dismissed anywhere in
					// this class, since handleBroadcastReceiver is empty.
					showLoadingDialog(R.string.global_loading_title);
					requestSkipMigrateAndLogin();
				}

			}
			
		});

	}

	@Override
	protected void handleBroadcastReceiver(Context context, Intent intent) {

	}

	@Override
	public void update(View v) {
		
	}

	@Override
	protected void onFbSessionStateChange(Session session, SessionState state,
			Exception exception) {
		// Opened shows the link button; closed brings back the SDK login button.
		if (state.isOpened()) {
			authButton.setVisibility(View.GONE);
			linkFacebook.setVisibility(View.VISIBLE);
			DebugLog.debugWithTag(TAG, "facebook",
					"onFbSessionStateChange state is opened.");
			// Request FB user info
			Request.newMeRequest(session, new GraphUserCallback() {
				@Override
				public void onCompleted(GraphUser user, Response response) {
					// Errors are logged, yet saveFacebookUser is still called with the user and
					// response.
					if (response != null && response.getError() != null) {
						DebugLog.debugWithTag(TAG, "facebook",
								"makeMeRequest response ERROR."
										+ response.getError().getErrorCode()
										+ ":"
										+ response.getError().getErrorMessage());
					}
					// Save user info
					FacebookUserHelper.saveFacebookUser(user, response);

					DebugToast.showToast(getActivity(), "Facebook "
							+ " - Name:" + FacebookUserHelper.getSavedName()
							+ ", email:" + FacebookUserHelper.getSavedEmail());
				}
			}).executeAsync();

		} else if (state.isClosed()) {
			linkFacebook.setVisibility(View.GONE);
			authButton.setVisibility(View.VISIBLE);
			DebugLog.debugWithTag(TAG, "facebook",
					"onFbSessionStateChange state is closed.");

		}
		// Checked after the open/closed branch, so a failed session ends with the login button
		// showing even if the state reported open.
		sessionDead = isSessionFailure(session);
		if (sessionDead) {
			linkFacebook.setVisibility(View.GONE);
			authButton.setVisibility(View.VISIBLE);

		}

		// Kept as the active session that onResume and requestMigrationFB read.
		Session.setActiveSession(session);
	}

	@Override
	public void onResume() {
		super.onResume();
		Session session = Session.getActiveSession();
		// Restores the button choice from the active session when the screen resumes; with no
		// session or no state, visibility stays as inflated.
		if (session != null && session.getState() != null) {
			if (session.getState().isOpened()) {
				authButton.setVisibility(View.GONE);
				linkFacebook.setVisibility(View.VISIBLE);
			} else {
				linkFacebook.setVisibility(View.GONE);
				authButton.setVisibility(View.VISIBLE);
			}
			if (isSessionFailure(session)) {
				linkFacebook.setVisibility(View.GONE);
				authButton.setVisibility(View.VISIBLE);

			}
		}
	}
	
	/**
	 * Ask service to migrate the account with the Facebook session's token and the saved email.
	 */
	final void requestMigrationFB(String name, String email) {
		Intent notifyBC = new Intent("RECEIVER_SERVICE_GENERAL");
		notifyBC.putExtra("BC_TO_DO", 8);
		// Puts the access token from the active session under BC_ID and the email under BC_DATA,
		// with action code 8. This is the same request the other link screen sends.
		notifyBC.putExtra("BC_ID", Session.getActiveSession().getAccessToken());
		notifyBC.putExtra("BC_DATA", email);
		sendBroadcast(notifyBC);
	}
	/**
	 * Ask service to skip migration and log in
	 */
	final void requestSkipMigrateAndLogin() {
		Intent notifyBC = new Intent("RECEIVER_SERVICE_GENERAL");
		// Sends action code 12 with no data extras.
		notifyBC.putExtra("BC_TO_DO", 12);
		sendBroadcast(notifyBC);
	}

	@Override
	public String getScreenName() {
		// Fixed screen name returned to the base class.
		return "Link Facebook account";
	}

}
