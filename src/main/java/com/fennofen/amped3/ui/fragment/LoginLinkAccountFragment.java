/*
 * Lets a user link a Facebook account, link an email account, or skip. The SDK LoginButton opens a
 * session; onFbSessionStateChange and onResume then swap it for the link button once the session
 * is open, and a me request saves the profile through FacebookUserHelper. The link button
 * broadcasts the session token and the saved email to the general service. Skip depends on member
 * type: for type 4 it marks the activity skipped and broadcasts a go-to-AMPed login event;
 * otherwise it asks the service to activate and log in.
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
import com.fennofen.amped3.ui.activity.MainActivity;
import com.fennofen.amped3.ui.fragment.base.FbSessionFragment;
import com.fennofen.amped3.ui.widget.CustomButton;
import com.fennofen.amped3.ui.widget.CustomTextView;
import com.fennofen.amped3.util.AppPrefs;

import java.util.Arrays;

import roboguice.inject.InjectView;

public class LoginLinkAccountFragment extends FbSessionFragment {

	@InjectView(R.id.linkWithEmail)
	CustomButton linkWithEmail;
	@InjectView(R.id.facebookLogin)
	CustomButton linkFacebook;
	@InjectView(R.id.authButton)
	LoginButton authButton;
	@InjectView(R.id.skip)
	CustomTextView skip;
	/**
	 * Defaults to empty, so a missing argument sends skip down the activate-and-login path.
	 */
	String memberType = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.f_login_link_acc, container,
				false);
		getActivity().setTitle(R.string.title_welcome_back);
		showActionBar();

		//retrieve member type
		Bundle args = getArguments();
		// If MEMBER_TYPE is present but maps to null, memberType becomes null. The skip check
		// still works because it calls equalsIgnoreCase on the literal.
		if (null != args && args.containsKey("MEMBER_TYPE")) {
			memberType = args.getString("MEMBER_TYPE");
		}
		return view;
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);

		/* Facebook */
		authButton.setFragment(this);

		// The email read permission is requested so the me request can return the address later
		// read through getSavedEmail.
		authButton.setReadPermissions(Arrays.asList(new String[]{"email"}));
		authButton.setBackgroundResource(R.drawable.btn_button_blue);
		authButton.setTypeface(Typeface.DEFAULT);
		linkFacebook.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//Link FB account
				if (DeviceInfo2.getInstance().isDebuggable()) {
					notifyNoConnection();
				} else {
					//get FB info
					String name = FacebookUserHelper.getSavedName();
					String email = FacebookUserHelper.getSavedEmail();
					requestMigrationFB(name, email);
				}
			}

		});
		
		linkWithEmail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (DeviceInfo2.getInstance().isDebuggable()) {
					notifyNoConnection();
				} else {
					//link email account
					addFragment2BackStack(new LoginMigrateEmailFragment(), TAG);
				}
			}
			
		});
		
		skip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//Skip migration
				if (DeviceInfo2.getInstance().isDebuggable()) {
					notifyNoConnection();
				} else if ("4".equalsIgnoreCase(memberType) && getActivity() != null) {
						//member type 4: mark as skipped and go to AMPed
						AppPrefs.setActivitySkipped(true);//set skipped
						// Type 4 skips both the loading dialog and the service and signals the
						// login event receiver directly. With type 4 but no activity, control
						// falls to the else branch instead.
						launchAMPed();
				} else {
					//otherwise request activation and login
					showLoadingDialog(R.string.msg_activating);
					// Reached for any other member type, including the empty default; the dialog
					// is shown before the broadcast goes out.
					requestActivationAndLogin();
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
		// Open and closed states swap which of the two buttons is visible, so the user sees either
		// the SDK login button or the link button.
		if (state.isOpened()) {
			authButton.setVisibility(View.GONE);
			linkFacebook.setVisibility(View.VISIBLE);
			DebugLog.debugWithTag(TAG, "facebook",
					"onFbSessionStateChange state is opened.");
			// Request FB user info
			Request.newMeRequest(session, new GraphUserCallback() {
				@Override
				public void onCompleted(GraphUser user, Response response) {
					// A response error is only logged; the user and response are still passed to
					// saveFacebookUser below.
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
		// Runs after the open/closed branch, so a failed session overrides it and shows the login
		// button again.
		sessionDead = isSessionFailure(session);
		if (sessionDead) {
			linkFacebook.setVisibility(View.GONE);
			authButton.setVisibility(View.VISIBLE);

		}

		// Stored as the active session so that onResume and requestMigrationFB read this same
		// session.
		Session.setActiveSession(session);
	}

	@Override
	public void onResume() {
		super.onResume();
		Session session = Session.getActiveSession();
		// With no session or no state, the visibility from the layout is left unchanged.
		if (session != null && session.getState() != null) {
			// Uses the same precedence as onFbSessionStateChange: opened shows the link button,
			// anything else shows the login button, and a failure check afterwards overrides both.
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
		// The token is read from the session stored by onFbSessionStateChange; the email goes in
		// BC_DATA under action code 8.
		notifyBC.putExtra("BC_ID", Session.getActiveSession().getAccessToken());
		notifyBC.putExtra("BC_DATA", email);
		sendBroadcast(notifyBC);
	}
	/**
	 * Ask service to activate and log in
	 */
	final void requestActivationAndLogin() {
		Intent notifyBC = new Intent("RECEIVER_SERVICE_GENERAL");
		// Sends action code 7 with no data extras.
		notifyBC.putExtra("BC_TO_DO", 7);
		sendBroadcast(notifyBC);
	}
	/**
	 * Send go AMPed notification to the login event receiver
	 */
	final void launchAMPed() {
		Intent notifyLoginBC = new Intent("RECEIVER_LOGIN_EVENT");
		// Goes to the RECEIVER_LOGIN_EVENT action rather than the general service action used by
		// the other requests.
		notifyLoginBC.putExtra("BC_STATUS", 15);//go to AMPed
		sendBroadcast(notifyLoginBC);

	}
	/**
	 * Open MainActivity and finish the current activity
	 */
	public void goToAMPed(){
		Intent mainIntent = new Intent(getActivity(), MainActivity.class);
		// Status 103 rides on the MainActivity intent, and finish() closes the hosting activity
		// after the start so it does not stay behind MainActivity.
		mainIntent.putExtra("BC_STATUS", 103);
		startActivity(mainIntent);
		getActivity().finish();
	}

	@Override
	public String getScreenName() {
		return "Link accounts";
	}
}
