/*
 * Second login step, with two actions. The proceed button sends the trimmed PIN as a verify
 * request (BC_TO_DO 6), and the resend link repeats the send request (BC_TO_DO 5) with an empty
 * BC_DATA. Both are broadcast on RECEIVER_SERVICE_GENERAL after a loading dialog is shown. The
 * broadcast handler is empty, so no reply is processed in this class.
 */
package com.fennofen.amped3.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.fennofen.amped3.R;
import com.fennofen.amped3.app.App;
import com.fennofen.amped3.session.DeviceInfo2;
import com.fennofen.amped3.ui.fragment.base.TrackerBaseFragment;
import com.fennofen.amped3.ui.widget.CustomButton;
import com.fennofen.amped3.ui.widget.CustomEditText;
import com.fennofen.amped3.ui.widget.CustomTextView;

import roboguice.inject.InjectView;

public class LoginVerifyOTPFragment extends TrackerBaseFragment {

	@InjectView(R.id.pinEdit)
	CustomEditText pinEdit;

	@InjectView(R.id.proceedBtn)
	CustomButton proceedBtn;

	@InjectView(R.id.resendPin)
	CustomTextView resendPin;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.f_login_verify_otp, container, false);
		getActivity().setTitle(R.string.msg_login);
		showActionBar();
		return view;
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);

		proceedBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (DeviceInfo2.getInstance().isDebuggable()) {
					notifyNoConnection();
				} else {
					// A blank or spaces-only PIN shows the enter-PIN toast, with no dialog and no
					// broadcast.
					String pin = pinEdit.getText().toString().trim();
					if (TextUtils.isEmpty(pin)) {
						Toast.makeText(getActivity(), R.string.msg_enter_pin, Toast.LENGTH_SHORT).show();
					} else {
						App.hideSoftInput(getActivity(), pinEdit);
						showLoadingDialog(R.string.global_loading_title);
						requestVerifyOTP(pin);
					}
				}
			}
		});

		// Resend reads no field, so unlike proceed it has no toast path; it shows the dialog and
		// broadcasts directly.
		resendPin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (DeviceInfo2.getInstance().isDebuggable()) {
					notifyNoConnection();
				} else {
					showLoadingDialog(R.string.global_loading_title);
					requestResendOTP();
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

	/**
	 * Send broadcast to service, to verify the PIN the user entered
	 */
	final void requestVerifyOTP(String pin) {
		Intent notifyBC = new Intent("RECEIVER_SERVICE_GENERAL");
		// Code 6 with the PIN as BC_DATA tells this request apart from the send and resend
		// requests, which both use code 5.
		notifyBC.putExtra("BC_TO_DO", 6);
		notifyBC.putExtra("BC_DATA", pin);
		sendBroadcast(notifyBC);
	}

	/**
	 * Send broadcast to service, to send the PIN again to the number already given
	 */
	final void requestResendOTP() {
		Intent notifyBC = new Intent("RECEIVER_SERVICE_GENERAL");
		// This uses the same action and code as LoginSendOTPFragment.requestSendOTP, but an empty
		// BC_DATA replaces the phone number.
		notifyBC.putExtra("BC_TO_DO", 5);
		notifyBC.putExtra("BC_DATA", "");
		sendBroadcast(notifyBC);
	}

	@Override
	public String getScreenName() {
		return "Verify OTP";
	}

}
