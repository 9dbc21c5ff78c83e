/*
 * Profile-picture step at the end of login. The proceed button pushes an ImageCropFragment onto
 * the back stack under this fragment's TAG. The skip link asks the host LoginActivity to open the
 * main activity.
 */
package com.fennofen.amped3.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennofen.amped3.R;
import com.fennofen.amped3.ui.activity.LoginActivity;
import com.fennofen.amped3.ui.fragment.base.TrackerBaseFragment;
import com.fennofen.amped3.ui.widget.CustomButton;
import com.fennofen.amped3.ui.widget.CustomTextView;

import roboguice.inject.InjectView;

public class LoginProfilePicFragment extends TrackerBaseFragment {

	@InjectView(R.id.proceedBtn)
	CustomButton proceedBtn;

	@InjectView(R.id.skip)
	CustomTextView skip;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The layout is inflated without attaching it, because the framework adds the returned
		// view to container itself.
		View view = inflater.inflate(R.layout.f_login_profile_pic, container, false);
		// The title is set on the host activity each time the view is created, so returning to
		// this screen puts it back.
		getActivity().setTitle(R.string.title_profile);
		showActionBar();
		return view;
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);

		proceedBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//edit the profile picture, which then leads on to AMPed
				addFragment2BackStack(new ImageCropFragment(), TAG);
			}
		});

		skip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goToAMPed();
			}
		});
	}

	/**
	 * Nothing happens when the host is any other activity, so the skip link then has no effect.
	 */
	final void goToAMPed() {
		if (getActivity() instanceof LoginActivity) {
			((LoginActivity) getActivity()).openMainActivity();
		}
	}

	@Override
	protected void handleBroadcastReceiver(Context context, Intent intent) {

	}

	@Override
	public void update(View v) {

	}

	@Override
	public String getScreenName() {
		return "Profile picture";
	}

}
