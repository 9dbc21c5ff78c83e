/*
 * Panel listener that keeps the player screen in step with the sliding panel. Expanding shows the
 * player layout and turns on low data mode; collapsing shows the handle, turns low data mode off,
 * stops view updates and sends a pause broadcast.
 */
package com.fennofen.amped3.ui.activity.base;

import android.view.View;

import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.session.DeviceInfo2;
import com.fennofen.amped3.ui.widget.PanelSlideListener;

class SlidingPanelListener implements PanelSlideListener {

	final MusicBaseFragmentActivity activity;

	SlidingPanelListener(final MusicBaseFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPanelSlide(View panel, float slideOffset) {
		activity.volumeFraction = slideOffset;
		final boolean t = activity.shouldShowAd();
		// resumed holds the previous result, so the progress reset, view update start and seek run
		// only when shouldShowAd() changes from false to true, not on every slide event.
		if (t && !activity.resumed) {
			DebugLog.debugWithTag(activity.tag2, "player", "toggle update.");
			activity.resetProgress();
			activity.turnOnViewUpdate();
			// playerMode 1 is the second pager page, and on that page the current media time is
			// sent as a seek.
			if (activity.playerMode == 1) {
				activity.sendSeekBroadcast(activity.getMediaTime());
			}
		}
		activity.resumed = t;
		DebugLog.info(activity.tag2, "onPanelSlide, offset " + slideOffset
				+ "; needUpdate: " + activity.resumed);
		activity.shiftContentVertically((float) activity.slidingLayout.getCurrentOffset());
	}

	@Override
	public void onPanelExpanded(View panel) {
		DebugLog.info(activity.tag2, "onPanelExpanded");
		activity.showPlayerLayout();
		DeviceInfo2.getInstance().setLowDataMode(true);
		activity.resumed = true;
		// The menu is changed only while enabled is false: it is disabled on expand and enabled
		// again on collapse.
		if (!activity.enabled) {
			activity.setMenuEnabled(false);
		}
		activity.addToHistory(activity.getScreenName());
	}

	@Override
	public void onPanelCollapsed(View panel) {
		DebugLog.info(activity.tag2, "onPanelCollapsed");
		activity.showHandleLayout();
		DeviceInfo2.getInstance().setLowDataMode(false);
		activity.resumed = false;
		if (!activity.enabled) {
			activity.setMenuEnabled(true);
		}
		activity.updateHandleInfo();
		activity.resetPager();
		activity.turnOffViewUpdate();
		activity.sendPauseBroadcast();
	}

	@Override
	public void onPanelAnchored(View panel) {
		DebugLog.info(activity.tag2, "onPanelAnchored");
	}
}
