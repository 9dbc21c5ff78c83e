/*
 * Records the fling direction on the shared TextScrollView: flingUp is true when the finger ended
 * higher than it started. Returning true makes the view's onTouchEvent treat the gesture as
 * finished.
 */
package com.fennofen.amped3.lyrics;

import android.view.GestureDetector;
import android.view.MotionEvent;

class FlingListener extends GestureDetector.SimpleOnGestureListener {

	final TextScrollView scrollView;

	FlingListener(TextScrollView scrollView) {
		this.scrollView = scrollView;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if((e1.getY() - e2.getY())>0) {
			scrollView.flingUp = true;
		} else {
			scrollView.flingUp = false;
		}
		return true;
	}
	
}
