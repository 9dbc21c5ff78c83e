/*
 * Shows a single text message in a translucent dialog. The message can be given before or after
 * the view exists: setMessage stores it, and onViewCreated applies it with the ColorInt() text
 * colour.
 */
package com.fennofen.amped3.ui.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fennofen.amped3.R;

import roboguice.inject.InjectView;

public class TextDialogFragment extends BaseDialogFragment {

	@InjectView(R.id.linearLayout1)
	LinearLayout layoutContainer;
	@InjectView(R.id.msg)
	CustomTextView messageView;
	private String message;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false, so the fragment attaches the returned view itself.
		return inflater.inflate(R.layout.f_dialog, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		layoutContainer.setBackgroundColor(ColorBackground());
		if (message != null) {
			messageView.setText(message);
			messageView.setTextColor(ColorInt());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void setMessage(String msg) {
		// Null becomes an empty string. The view is updated right away only when the fragment is
		// added; otherwise onViewCreated applies the stored text.
		this.message = msg == null ? "" : msg;
		if (isAdded()) {
			messageView.setText(message);
		}
	}
}
