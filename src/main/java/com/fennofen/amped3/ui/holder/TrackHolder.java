/*
 * Caches the three text lines, cover image and divider of a track row, found once by bindViews and
 * read back through getters.
 */
package com.fennofen.amped3.ui.holder;

import android.view.View;
import android.widget.ImageView;

import com.fennofen.amped3.R;
import com.fennofen.amped3.ui.widget.CustomTextView;

public class TrackHolder<T> extends BaseHolder<T> {

	CustomTextView line1;
	CustomTextView line2;
	CustomTextView line3a;
	CustomTextView line3b;
	ImageView cover;
	ImageView divider;

	/**
	 * Fields stay untouched when view is null. Any id missing from the layout leaves its field
	 * null, which the getters then return.
	 */
	public View bindViews(View view) {
		if (view != null) {
			line1 = (CustomTextView) view.findViewById(R.id.line1);
			line2 = (CustomTextView) view.findViewById(R.id.line2);
			line3a = (CustomTextView) view.findViewById(R.id.line3a);
			line3b = (CustomTextView) view.findViewById(R.id.line3b);
			cover = (ImageView) view.findViewById(R.id.cover);
			divider = (ImageView) view.findViewById(R.id.divider);
		}
		return view;
	}

	public CustomTextView getLine1() {
		return line1;
	}

	public CustomTextView getLine2() {
		return line2;
	}

	public CustomTextView getLine3a() {
		return line3a;
	}

	public CustomTextView getLine3b() {
		return line3b;
	}

	public ImageView getCover() {
		return cover;
	}

	public ImageView getDivider() {
		return divider;
	}

}
