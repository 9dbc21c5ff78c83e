/*
 * One auto-scroll tick, run on the UI thread once per scroll period. It stops once the view has
 * scrolled more than 10 px past the last line's bottom. When currentPosition reaches the next
 * line's time, it advances lastLineId and restarts the timer with a new period. Otherwise it
 * scrolls down one pixel.
 */
package com.fennofen.amped3.lyrics;

import android.view.View;

import com.fennofen.amped3.logging.DebugLog;

class ScrollRunnable implements Runnable {

	final TextScrollView scrollView;

	ScrollRunnable(TextScrollView scrollView) {
		this.scrollView = scrollView;
	}
	
	@Override
	public void run() {
		DebugLog.info("TextScrollView", "lyrics checking: TimerTask!!!!!!!!!!!!!");
		if(scrollView.lastLineId >= scrollView.lyricTimeline.getLineCount() - 1) {
			View v = scrollView.lyricsContainer.getChildAt(scrollView.lastLineId);
			if(v != null) {
				if(scrollView.getScrollY() > v.getTop() + v.getMeasuredHeight() + 10) {
					scrollView.stopAutoScroll();
					return;
				}
			} else {
				scrollView.stopAutoScroll();
				return;
			}
		}
		           	    
		if(scrollView.currentPosition >= scrollView.lyricTimeline.getTime(scrollView.lastLineId + 1)) {
			scrollView.lastLineId++;
			
			scrollView.stopAutoScroll();
    		scrollView.startAutoScroll();
		
		} else {
			int scrollY = scrollView.getScrollY()+1;
			// The one-pixel scroll triggers onScrollChanged, which recomputes currentPosition for
			// the check on the next tick.
			scrollView.scrollTo(0, scrollY);
			
		       DebugLog.info("TextScrollView", "lyrics checking: TimerTask getScrollY:"+scrollY);
		}
	}

}
