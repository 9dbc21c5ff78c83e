/*
 * A pull-to-refresh container whose "can the child scroll up" test is chosen by setScrollMode.
 * Callers register the scrolling child with setListView or setScrollView and then pick mode 1 or
 * 2. With the default mode -1, or any other value, SwipeRefreshLayout's own test is used.
 * onInterceptTouchEvent records where a touch starts and stops intercepting once the finger moves
 * sideways farther than the touch slop, so horizontal drags reach the children.
 */
package com.fennofen.amped3.ui.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

import com.baoyz.swipemenulistview.SwipeMenuListView;

/**
 * SwipeRefreshLayout that takes the scroll state from a SwipeMenuListView (mode 1)
 * or a ScrollView (mode 2) and ignores horizontal drags.
 */
public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {

    private SwipeMenuListView listView;
    private ScrollView scrollView;
    /**
     * -1 means no custom test. Mode 1 requires listView to have been set, and mode 2 requires
     * scrollView, otherwise canChildScrollUp throws.
     */
    private int scrollMode = -1;
    private int touchSlop;
    private float lastTouchX;

    public CustomSwipeRefreshLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setListView(SwipeMenuListView list) {
        listView = list;
    }

    public void setScrollView(ScrollView scroll) {
        scrollView = scroll;
    }

    public void setScrollMode(int mode) {
        scrollMode = mode;
    }

    @Override
    public boolean canChildScrollUp() {
        boolean result = false;
        switch (scrollMode) {
            case 1:
                // The list is not at its top when an item after the first leads, or when the first
                // row is partly scrolled off, for example position 0 with top -12.
                if (listView.getFirstVisiblePosition() > 0
                        || (listView.getChildAt(0) != null
                        && listView.getChildAt(0).getTop() < 0)) {
                    result = true;
                }
                break;
            case 2:
                // Any nonzero scroll offset counts as able to scroll up, so a refresh can start
                // only at the very top.
                if (scrollView.getScrollY() != 0) {
                    result = true;
                }
                break;
            default:
                result = super.canChildScrollUp();
        }
        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only the X coordinate of the down event is kept.
                lastTouchX = MotionEvent.obtain(ev).getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // With a slop of 16 px and a start at x=100, a move to x=120 (delta 20) returns
                // false, so the gesture is left to the child. Vertical movement plays no part in
                // this check.
                if (Math.abs(ev.getX() - lastTouchX) > touchSlop) {
                    return false;
                }
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }
}
