/*
 * Shows the login landing screen. The "already on AMPed" button, the terms text and the privacy
 * text each push a fragment (OTP login, terms page or privacy page) onto the back stack under this
 * fragment's TAG. The new-member button has a listener that does nothing.
 */
package com.fennofen.amped3.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.fennofen.amped3.R;
import com.fennofen.amped3.ui.fragment.base.TrackerBaseFragment;
import com.fennofen.amped3.ui.widget.CustomButton;
import com.fennofen.amped3.ui.widget.CustomTextView;

import roboguice.inject.InjectView;

public class LoginCreateMemberFragment extends TrackerBaseFragment {
	
	@InjectView(R.id.alreadyOnAMPed)		CustomButton alreadyOnAMPed;
	@InjectView(R.id.newbieToAMPed)			CustomButton newbieToAMPed;
	@InjectView(R.id.tncTextView)			CustomTextView tncTextView;
	@InjectView(R.id.privacyTextView)		CustomTextView privacyTextView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.f_login_landing, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		alreadyOnAMPed.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Pushing onto the back stack lets the back button return to this landing screen.
				addFragment2BackStack(new LoginSendOTPFragment(), TAG);
			}
		});
		
		// A listener is attached but its body is empty, so tapping this button has no effect.
		newbieToAMPed.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// no action for new members
			}
		});
		

		tncTextView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addFragment2BackStack(new WebTncFragment(), TAG);
			}
		});
		
		privacyTextView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addFragment2BackStack(new WebPrivacyFragment(), TAG);
			}
		});

		
	};
	
	@Override
	public void update(View view) {
	}

	@Override
	protected void handleBroadcastReceiver(Context context, Intent intent) {
	}

	/* (non-Javadoc)
	 * @see com.fennofen.amped3.ui.fragment.base.TrackerBaseFragment#getScreenName()
	 */
	@Override
	public String getScreenName() {
		// This name is what TrackerBaseFragment uses for the screen, regardless of the class name.
		return "Create member";
	}
	
	
}
