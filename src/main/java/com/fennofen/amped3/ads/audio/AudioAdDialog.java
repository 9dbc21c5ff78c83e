/*
 * Dialog fragment whose content is one clickable ImageView showing the BC_IMAGE argument; while
 * its view exists AdSettings reports the audio ad as not dismissed, and any dismissal sets that
 * back to true.
 */
package com.fennofen.amped3.ads.audio;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fennofen.amped3.R;
import com.fennofen.amped3.ads.AdSettings;
import com.fennofen.amped3.image.ImageLoader;

/**
 * Shows the image of the audio ad that is playing (arg BC_IMAGE). It can be closed only once the ad allows it.
 */
public class AudioAdDialog extends DialogFragment implements View.OnClickListener {

	/**
	 * Starts false, so taps on the image do nothing until the host calls setDismissAllowed(true).
	 */
	private boolean dismissAllowed = false;

	public AudioAdDialog() {
	}

	public void setDismissAllowed(boolean dismissAllowed) {
		this.dismissAllowed = dismissAllowed;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ImageView imageView = new ImageView(getActivity());
		imageView.setId(R.id.image);
		imageView.setAdjustViewBounds(true);
		imageView.setOnClickListener(this);
		Bundle bundle = getArguments();
		// Without the argument the image stays empty but the dialog still shows.
		if (bundle != null && bundle.containsKey("BC_IMAGE")) {
			ImageLoader.getInstance().displayImage(bundle.getString("BC_IMAGE"), imageView);
		}
		AdSettings.setAudioAdDismissed(false);
		return imageView;
	}

	@Override
	public void onClick(View v) {
		if (dismissAllowed) {
			// Allowing state loss lets the tap close the dialog even after the activity has saved
			// its state.
			dismissAllowingStateLoss();
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Runs for every way the dialog closes, not only the image tap.
		AdSettings.setAudioAdDismissed(true);
	}
}
