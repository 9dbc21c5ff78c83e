/*
 * Timer callback that moves onto the UI thread to run the view's scroll runnable; the view's
 * context must be an Activity, or the cast fails.
 */
package com.fennofen.amped3.lyrics;

import android.app.Activity;

import java.util.TimerTask;

class ScrollTask extends TimerTask {

	final TextScrollView scrollView;

	ScrollTask(TextScrollView scrollView) {
		this.scrollView = scrollView;		
	}
	
	@Override
	public void run() {
		((Activity)scrollView.context).runOnUiThread(scrollView.checkScrollRunnable);
	}

}
