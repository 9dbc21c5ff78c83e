/*
 * Vertical container for lyric lines. It stacks visible children downward from the top padding
 * plus topOffset, and measures its height as the children's total plus twice topOffset, so the
 * first and last lines can both reach the offset point.
 */
package com.fennofen.amped3.lyrics;

import android.content.Context;
import android.os.Message;
import android.os.RemoteException;
import android.view.View;
import android.widget.LinearLayout;

class LyricsLayout extends LinearLayout {

	final TextScrollView scrollView;

	LyricsLayout(TextScrollView scrollView, Context _context) {
		super(_context);
		this.scrollView = scrollView;
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Children are positioned only until layoutSent is set; after that, layout passes leave
		// them where they are.
		if(!scrollView.layoutSent) {
			int currentTop = this.getPaddingTop()+scrollView.topOffset;
			int count = this.getChildCount();
			for(int i = 0; i < count; i++)
			{
				View currentView = this.getChildAt(i);
				int viewHeight = currentView.getMeasuredHeight();
				// A lineHeight of 1 means unset; the first child with a positive height fixes it,
				// including its vertical padding.
				if(scrollView.lineHeight==1&&viewHeight>0) {
					scrollView.lineHeight = viewHeight;
					scrollView.lineHeight+=currentView.getPaddingTop()+currentView.getPaddingBottom();
				}
				if(currentView.getVisibility() != GONE) {
					currentView.layout(0, currentTop, r-l, currentTop+viewHeight);
					currentTop += viewHeight;
				}
			}
			if(scrollView.serviceMessenger!=null) {
				Message m = Message.obtain(null, 3);
				try {
					scrollView.serviceMessenger.send(m);
					// The flag is set only after a successful send, so a RemoteException leaves it
					// false and the next layout tries again.
					scrollView.layoutSent = true;
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	protected void onMeasure(int wSpec, int hSpec) {
		super.onMeasure(wSpec, hSpec);
		int desiredWidth = MeasureSpec.getSize(wSpec)-this.getPaddingLeft()-this.getPaddingRight();
		int currentHeight = this.getPaddingTop();
		int count = this.getChildCount();
		for(int i = 0; i < count; i++)
		{
			View childView = this.getChildAt(i);
			int viewHeight = childView.getMeasuredHeight();
			if(childView.getVisibility() != GONE) {
				currentHeight += viewHeight;
			}
		}
		// For example, children totalling 600 px with a topOffset of 400 give a measured height of
		// 1400.
		this.setMeasuredDimension(desiredWidth, currentHeight+2*scrollView.topOffset);
	}
	
}
