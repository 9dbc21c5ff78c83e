/*
 * Collects an email address for a password reset, checks it locally, and hands it to a background
 * service by broadcast. The submit listener set in onViewCreated validates the text, hides the
 * keyboard, shows a loading dialog, then calls requestCahngePassword, which packs the email into a
 * RECEIVER_SERVICE_GENERAL intent. No reply is handled on this screen, since the broadcast handler
 * and update are both empty.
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
import com.fennofen.amped3.ui.fragment.base.TrackerBaseFragment;
import com.fennofen.amped3.ui.widget.CustomButton;
import com.fennofen.amped3.ui.widget.CustomEditText;

import roboguice.inject.InjectView;

public class LoginForgetPasswordFragment extends TrackerBaseFragment {

	@InjectView(R.id.emailEdit)
	CustomEditText emailEdit;
	@InjectView(R.id.submit)
	CustomButton submit;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.f_forgot_password, container,
				false);
		getActivity().setTitle(R.string.title_welcome_back);
		showActionBar();
		return view;
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);

		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Read at click time, so the text in the field when submit is pressed is what gets
				// checked and sent.
				String email = emailEdit.getText().toString();
				// An empty field is reported before the pattern test, so the user sees the
				// enter-email message rather than the format message.
				if (TextUtils.isEmpty(email))
					Toast.makeText(getActivity(), R.string.msg_enter_email,
							Toast.LENGTH_SHORT).show();
				else if (!email
						.matches("[a-zA-Z0-9._%+-]+@[a-zA-Z0-9-]+\\.+[a-zA-Z0-9.-]+")) {
					Toast.makeText(getActivity(),
							R.string.msg_invalid_email_format,
							Toast.LENGTH_SHORT).show();
				} else {
					// The keyboard is closed only once the address has passed both checks, so it
					// stays open while the user corrects bad input.
					App.hideSoftInput(getActivity(), emailEdit);
					if (TextUtils.isEmpty(email)) {
						Toast.makeText(getActivity(), R.string.msg_enter_email,
								Toast.LENGTH_SHORT).show();
						return;
					} else {
						//User entered email, request to change password
						showLoadingDialog(R.string.global_loading_title);
						requestCahngePassword(email);
					}
				}

			}

		});

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void handleBroadcastReceiver(Context context, Intent intent) {

	}

	@Override
	public void update(View v) {
		
	}
	/**
	 * Send broadcast to service, to notify to request change password
	 */
	final void requestCahngePassword(String email) {
		// The action code goes in BC_TO_DO and the email, unchanged, in BC_DATA; the other login
		// screens use the same action string with other codes.
		Intent notifyBC = new Intent("RECEIVER_SERVICE_GENERAL");
		notifyBC.putExtra("BC_TO_DO", 11);
		notifyBC.putExtra("BC_DATA", email);
		sendBroadcast(notifyBC);
	}

	@Override
	public String getScreenName() {
		// Fixed name returned to the base class for this screen.
		return "Forget password";
	}

}
