/*
 * Brings up the list's index overlay whenever a fling is detected. It then returns the default
 * SimpleOnGestureListener result, so the fling is not reported as consumed.
 */
package com.fennofen.amped3.ui.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {
	final IndexableListView listView;

	FlingGestureListener(IndexableListView listView) {
		this.listView = listView;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY) {
		listView.indexOverlay.show();
		return super.onFling(e1, e2, velocityX, velocityY);
	}
}
