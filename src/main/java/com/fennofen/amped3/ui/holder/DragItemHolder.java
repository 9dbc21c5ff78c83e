/*
 * Caches the text lines, drag handle, divider and remove button of a draggable row, looked up once
 * per row view by bindViews.
 */
package com.fennofen.amped3.ui.holder;

import android.view.View;
import android.widget.ImageView;

import com.fennofen.amped3.R;
import com.fennofen.amped3.ui.widget.CustomTextView;

public class DragItemHolder<T> extends BaseHolder<T> {

	CustomTextView line1;
	CustomTextView line2;
	CustomTextView line3a;
	CustomTextView line3b;
    ImageView dragHandle;
    /**
     * divider and clickRemove have no getter, so only code in this package reads them.
     */
    ImageView divider;
    ImageView clickRemove;

	/**
	 * A null view leaves earlier references in place and returns null. An id absent from the
	 * layout gives a null field, and a view of another type throws ClassCastException.
	 */
	public View bindViews(View view) {
		if (view != null) {
			line1 = (CustomTextView) view.findViewById(R.id.line1);
			line2 = (CustomTextView) view.findViewById(R.id.line2);
			line3a = (CustomTextView) view.findViewById(R.id.line3a);
			line3b = (CustomTextView) view.findViewById(R.id.line3b);
			dragHandle = (ImageView) view.findViewById(R.id.drag_handle);
			divider = (ImageView) view.findViewById(R.id.divider);
			clickRemove = (ImageView) view.findViewById(R.id.click_remove);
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

	public ImageView getDragHandle() {
		return dragHandle;
	}

}
