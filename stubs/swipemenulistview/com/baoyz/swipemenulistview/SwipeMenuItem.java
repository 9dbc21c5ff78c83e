// Stand-in for SwipeMenuListView's SwipeMenuItem (com.baoyz.swipemenulistview.SwipeMenuItem,
// library not served by any registry). Only the members the app calls, under the (shortened) names
// the app calls them by: a(Drawable) = setBackground, b(int) = setWidth, a(int) = setIcon.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {

	private Drawable background;
	private int width;
	private int iconResId;

	public SwipeMenuItem(Context context) {
	}

	public void a(Drawable background) {
		this.background = background;
	}

	public void b(int width) {
		this.width = width;
	}

	public void a(int iconResId) {
		this.iconResId = iconResId;
	}

	Drawable getBackground() {
		return background;
	}

	int getWidth() {
		return width;
	}

	int getIconResId() {
		return iconResId;
	}
}
