/*
 * Shows an email and password login form whose proceed button checks the input on the device and
 * then asks for an account migration by broadcast. The checks run in a fixed order and stop at the
 * first failure with a toast: empty email, email format, empty password, password length. Only
 * when all pass is the keyboard hidden, a loading dialog shown and the request broadcast sent. A
 * separate link pushes the forgotten-password screen.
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

public class LoginMigrateEmailFragment extends TrackerBaseFragment {

	@InjectView(R.id.msisdnEdit)
	CustomEditText	msisdnEdit;

	@InjectView(R.id.passwordEdit)
	CustomEditText	passwordEdit;

	@InjectView(R.id.forgottenPassword)
	CustomTextView	forgottenPassword;

	@InjectView(R.id.proceedBtn)
	CustomButton	proceedBtn;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.f_login_email, container, false);

		getActivity().setTitle(R.string.msg_login);
		showActionBar();

		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The click listeners below read the @InjectView fields, so they are attached only after
		// this super call.
		super.onViewCreated(view, savedInstanceState);

		proceedBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When DeviceInfo2 reports debuggable, the click only calls notifyNoConnection and
				// no field is read.
				if (DeviceInfo2.getInstance().isDebuggable()) {
					notifyNoConnection();
				} else {
					String email = msisdnEdit.getText().toString();
					String password = passwordEdit.getText().toString();

					if (TextUtils.isEmpty(email)) {
						Toast.makeText(getActivity(), R.string.msg_enter_email, Toast.LENGTH_SHORT).show();

					} else if (!email.matches("[a-zA-Z0-9._%+-]+@[a-zA-Z0-9-]+\\.+[a-zA-Z0-9.-]+")) {
						Toast.makeText(getActivity(), R.string.msg_invalid_email_format, Toast.LENGTH_SHORT).show();

					} else if (TextUtils.isEmpty(password)) {
						Toast.makeText(getActivity(), R.string.msg_enter_password, Toast.LENGTH_SHORT).show();

					} else if (password.length() < 8 || password.length() > 20) {
						// Reached for lengths outside 8 to 20 inclusive: a 7 or 21 character
						// password gets this toast, while 8 and 20 pass.
						Toast.makeText(getActivity(), R.string.msg_password_length, Toast.LENGTH_SHORT).show();

					} else {
						App.hideSoftInput(getActivity(), passwordEdit);

						if (TextUtils.isEmpty(email)) {
							Toast.makeText(getActivity(), R.string.msg_enter_email, Toast.LENGTH_SHORT).show();

						} else if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(password)) {
							// The loading dialog is raised just before the broadcast; this class's
							// handleBroadcastReceiver does nothing with intents it receives.
							showLoadingDialog(R.string.msg_importing);
							requestMigrateEmail(email, password);
						}
					}
				}
			}
		});
		forgottenPassword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addFragment2BackStack(new LoginForgetPasswordFragment(), TAG);
			}
		});
	}

	@Override
	public void update(View view) {

	}

	@Override
	protected void handleBroadcastReceiver(Context context, Intent intent) {

	}

	final void requestMigrateEmail(String email, String password) {
		// The credentials go out as a broadcast with action RECEIVER_SERVICE_GENERAL, with the
		// email under BC_ID and the password text under BC_DATA.
		Intent loginBCIntent = new Intent("RECEIVER_SERVICE_GENERAL");
		// 9 is the action code for the email migration request
		loginBCIntent.putExtra("BC_TO_DO", 9);
		loginBCIntent.putExtra("BC_ID", email);
		loginBCIntent.putExtra("BC_DATA", password);
		sendBroadcast(loginBCIntent);
	}

	@Override
	public String getScreenName() {
		return "Migrate email account";
	}

}
