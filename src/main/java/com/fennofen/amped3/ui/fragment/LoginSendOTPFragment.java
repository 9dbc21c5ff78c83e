/*
 * First login step: it reads a mobile number and, when the number is not blank, hides the
 * keyboard, shows a loading dialog and broadcasts a send-OTP request on the
 * RECEIVER_SERVICE_GENERAL action. The request carries BC_TO_DO 5 and the number as BC_DATA.
 * handleBroadcastReceiver is empty, so no reply is handled in this class, and the loading dialog
 * is not dismissed here.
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

import roboguice.inject.InjectView;

public class LoginSendOTPFragment extends TrackerBaseFragment {

	@InjectView(R.id.msisdnEdit)
	CustomEditText msisdnEdit;

	@InjectView(R.id.proceedBtn)
	CustomButton proceedBtn;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.f_login_send_otp, container, false);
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
					// trim() makes input of only spaces count as empty, so that input gets the
					// enter-number toast and no request is sent.
					String msisdn = msisdnEdit.getText().toString().trim();
					if (TextUtils.isEmpty(msisdn)) {
						Toast.makeText(getActivity(), R.string.msg_enter_mobile_number, Toast.LENGTH_SHORT).show();
					} else {
						// The keyboard is hidden and the dialog shown before the broadcast goes
						// out; nothing in this class closes the dialog again.
						App.hideSoftInput(getActivity(), msisdnEdit);
						showLoadingDialog(R.string.global_loading_title);
						requestSendOTP(msisdn);
					}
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
	 * Send broadcast to service, to request a one-time PIN for the number
	 */
	final void requestSendOTP(String msisdn) {
		// The action string plus the BC_TO_DO and BC_DATA extras form the request. Here code 5
		// carries the typed number, whereas LoginVerifyOTPFragment's resend sends the same code
		// with an empty BC_DATA.
		Intent notifyBC = new Intent("RECEIVER_SERVICE_GENERAL");
		notifyBC.putExtra("BC_TO_DO", 5);
		notifyBC.putExtra("BC_DATA", msisdn);
		sendBroadcast(notifyBC);
	}

	@Override
	public String getScreenName() {
		return "Send OTP";
	}

}
