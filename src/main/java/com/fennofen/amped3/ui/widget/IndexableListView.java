/*
 * Extends ListView with an index overlay that exists only while fast scrolling is enabled through
 * this class's own setFastScrollEnabled. Drawing, touches, adapter changes and size changes are
 * passed on to that overlay whenever it is present. Touches go to the overlay first, and only the
 * ones it does not consume reach a lazily built gesture detector and the normal list scrolling.
 */
package com.fennofen.amped3.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

public class IndexableListView extends ListView {

	private boolean fastScrollEnabled = false;
	IndexScroller indexOverlay = null;
	private GestureDetector gestureDetector = null;

	public IndexableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IndexableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean isFastScrollEnabled() {
		return fastScrollEnabled;
	}

	/**
	 * Does not call super, so the flag is kept here and ListView's own fast-scroll setting is left
	 * unchanged. Disabling hides and drops the overlay, and enabling it again builds a new one.
	 */
	@Override
	public void setFastScrollEnabled(boolean enabled) {
		this.fastScrollEnabled = enabled;
		if (this.fastScrollEnabled) {
			if (indexOverlay == null)
				indexOverlay = new IndexScroller(getContext(), this);
		} else {
			if (indexOverlay != null) {
				indexOverlay.hide();
				indexOverlay = null;
			}
		}
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);

		// Overlay index bar
		if (indexOverlay != null)
			indexOverlay.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Intercept ListView's touch event
		if (indexOverlay != null && indexOverlay.onTouchEvent(ev))
			return true;

		// Created on the first touch the overlay does not consume and reused afterwards; it only
		// observes the event, and super still handles it.
		if (gestureDetector == null) {
			gestureDetector = new GestureDetector(getContext(), new FlingGestureListener(this));
		}
		gestureDetector.onTouchEvent(ev);
		return super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}
	
	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		if (indexOverlay != null)
			indexOverlay.setAdapter(adapter);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
	    super.onSizeChanged(w, h, oldw, oldh);
		if (indexOverlay != null)
				indexOverlay.onSizeChanged(w, h, oldw, oldh);
	}
}
