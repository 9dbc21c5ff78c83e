/*
 * Shows a translucent full-screen message with up to an icon and three text lines, all read from
 * the arguments. Every view starts hidden, and each is shown only when its argument is present
 * and, for text, non-empty. Here BC_ID is read as an int and used as a drawable resource id for
 * the icon.
 */
package com.fennofen.amped3.ui.widget;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fennofen.amped3.R;
import com.fennofen.amped3.logging.DebugLog;

import roboguice.inject.InjectView;

public class MessageDialogFragment extends BaseDialogFragment {

	private final String tag = getClass().getSimpleName();
	@InjectView(R.id.RadioImage)
	ImageView iconView;
	@InjectView(R.id.linearLayout1)
	LinearLayout containerView;
	@InjectView(R.id.line1)
	CustomTextView titleView;
	@InjectView(R.id.line2)
	CustomTextView typeView;
	@InjectView(R.id.line3)
	CustomTextView dataView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The style is set before the dialog is built so the translucent theme without a title bar
		// applies.
		setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.v_dialog_message, container);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The injected views are used only after super.onViewCreated has run.
		super.onViewCreated(view, savedInstanceState);
		containerView.setBackgroundColor(ColorBackground());
		iconView.setVisibility(View.GONE);
		titleView.setVisibility(View.GONE);
		typeView.setVisibility(View.GONE);
		dataView.setVisibility(View.GONE);

		DebugLog.debugWithTag(tag, "message", "onViewCreated");

		// With no arguments, only the coloured background is shown.
		Bundle args = getArguments();
		if (null != args) {
			String title = "";
			String type = "";
			String data = "";
			if (args.containsKey("BC_TITLE")) {
				title = args.getString("BC_TITLE");
			}
			if (args.containsKey("BC_TYPE")) {
				type = args.getString("BC_TYPE");
			}
			if (args.containsKey("BC_DATA")) {
				data = args.getString("BC_DATA");
			}
			// The icon appears whenever the key exists, whatever its value.
			if (args.containsKey("BC_ID")) {
				iconView.setVisibility(View.VISIBLE);
				iconView.setImageResource(args.getInt("BC_ID"));
			}
			// A missing key and an empty string both leave the line hidden.
			if (!TextUtils.isEmpty(title)) {
				titleView.setVisibility(View.VISIBLE);
				titleView.setText(title);
			}
			if (!TextUtils.isEmpty(type)) {
				typeView.setVisibility(View.VISIBLE);
				typeView.setText(type);
			}
			if (!TextUtils.isEmpty(data)) {
				dataView.setVisibility(View.VISIBLE);
				dataView.setText(data);
			}
		}
	}

}
