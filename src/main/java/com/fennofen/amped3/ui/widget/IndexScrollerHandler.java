/*
 * Runs IndexScroller's fade animation. Each message moves alphaRate one step for the current
 * state, redraws the list and reposts itself 10 ms later.
 */
package com.fennofen.amped3.ui.widget;

import android.os.Handler;
import android.os.Message;

class IndexScrollerHandler extends Handler {
	final IndexScroller scroller;

	IndexScrollerHandler(IndexScroller scroller) {
		this.scroller = scroller;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (scroller.state) {
		case 1:
			// Each step closes 20% of the gap to 1: 0, 0.2, 0.36, 0.488 and so on, passing 0.9 on
			// the eleventh step and then snapping to 1. setState(2) cancels pending messages, but
			// the repost below sends one more, which moves state 2 to 3.
			scroller.alphaRate += ((1 - scroller.alphaRate) * 0.2);
			if (scroller.alphaRate > 0.9) {
				scroller.alphaRate = 1;
				scroller.setState(2);
			}

			scroller.listView.invalidate();
			scroller.scheduleHide(10);
			break;
		case 2:
			scroller.setState(3);
			break;
		case 3:
			// Alpha shrinks by 20% per step and drops below 0.1 after 11 steps. The last repost
			// arrives in state 0, matches no case and ends the loop.
			scroller.alphaRate -= (scroller.alphaRate * 0.2);

			if (scroller.alphaRate < 0.1) {
				scroller.alphaRate = 0;
				scroller.setState(0);
			}

			scroller.listView.invalidate();
			scroller.scheduleHide(10);
			break;
		}
	}
}
