/*
 * Login landing screen that sends the user onward: the new-user and returning-user buttons lead to
 * the same place, and two text links open the terms and privacy pages. Every handler first asks
 * DeviceInfo2 whether the build is debuggable and, if so, calls notifyNoConnection instead of
 * navigating. On an emulator where App.isLoggedIn is false, the account buttons instead broadcast
 * a request to the general service through requestTSILogin.
 */
package com.fennofen.amped3.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fennofen.amped3.R;
import com.fennofen.amped3.app.App;
import com.fennofen.amped3.session.DeviceInfo2;
import com.fennofen.amped3.ui.fragment.base.TrackerBaseFragment;
import com.fennofen.amped3.ui.widget.CenterImageButton;
import com.fennofen.amped3.ui.widget.CustomTextView;

import roboguice.inject.InjectView;

public class LoginFragment extends TrackerBaseFragment {

	@InjectView(R.id.newbieToAMPed)
	CenterImageButton newbieToAMPed;
	@InjectView(R.id.alreadyOnAMPed)
	CenterImageButton alreadyOnAMPed;
	@InjectView(R.id.privacyTextView)
	CustomTextView privacyTextView;
	@InjectView(R.id.tncTextView)
	CustomTextView tncTextView;
	@InjectView(R.id.loginImage)
	ImageView loginImage;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The action bar is hidden here, while the other login screens call showActionBar in their
		// own onCreateView.
		View view = inflater.inflate(R.layout.f_login_landing, container, false);
		hideActionBar();
		return view;
	}

	private void changeColor() {
	}


	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);

		changeColor();
		alreadyOnAMPed.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The checks run in order: debuggable first, then emulator plus not logged in,
				// then the OTP screen. So a debuggable emulator only gets notifyNoConnection.
				if (DeviceInfo2.getInstance().isDebuggable()) {
					notifyNoConnection();
				} else {
					//Normal flow
					if (DeviceInfo2.getInstance().isEmulator() && !App.isLoggedIn) {//Emulator, auto login TSI
						requestTSILogin();
					} else {
						addFragment(new LoginSendOTPFragment(), TAG);
					}
				}
				return;
			}
		});
		
		// Uses the same decision chain as the returning-user button, so both buttons behave
		// identically.
		newbieToAMPed.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (DeviceInfo2.getInstance().isDebuggable()) {
					notifyNoConnection();
				} else {
					//Normal flow
					if (DeviceInfo2.getInstance().isEmulator() && !App.isLoggedIn) {//Emulator, auto login TSI
						requestTSILogin();
					} else {
						addFragment(new LoginSendOTPFragment(), TAG);
					}
				}

			}
		});
		
		tncTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (DeviceInfo2.getInstance().isDebuggable()) {
					notifyNoConnection();
				} else {
					// Unlike the account buttons, the legal pages are opened with
					// addFragment2BackStack rather than addFragment.
					addFragment2BackStack(new WebTncFragment(), TAG);
				}
			}
		});
		
		privacyTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (DeviceInfo2.getInstance().isDebuggable()) {
					notifyNoConnection();
				} else {
					addFragment2BackStack(new WebPrivacyFragment(), TAG);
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
	public String getScreenName() {
		return "Login";
	}
	/**
	 * Trigger service to do auto login TSI
	 */
	final void requestTSILogin() {
		// BC_DATA is sent as an empty string rather than left out, because this request carries no
		// user input.
		Intent notifyBC = new Intent("RECEIVER_SERVICE_GENERAL");
		notifyBC.putExtra("BC_TO_DO", 13);
		notifyBC.putExtra("BC_DATA", "");
		sendBroadcast(notifyBC);
	}
	
	/**
	 * Public entry to the OTP screen, making the same addFragment call as the account buttons'
	 * normal path.
	 */
	public void goToLoginSendOTPFragment(){
		addFragment(new LoginSendOTPFragment(), TAG);
	}

}
