/*
 * Pager listener that saves the selected page as the activity's playerMode and changes player
 * state to match: page 0 pauses and refreshes the song info, and page 1 syncs to the current media
 * time and shows the lyrics title.
 */
package com.fennofen.amped3.ui.activity.base;

import android.support.v4.view.ViewPager.OnPageChangeListener;

import com.fennofen.amped3.R;

class PageChangeListener implements OnPageChangeListener {

	final MusicBaseFragmentActivity activity;

	PageChangeListener(final MusicBaseFragmentActivity activity) {
		this.activity = activity;
	}
	
	/* (non-Javadoc)
	 * @see android.support.v4.view.ViewPager.OnPageChangeListener#onPageScrollStateChanged(int)
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	/* (non-Javadoc)
	 * @see android.support.v4.view.ViewPager.OnPageChangeListener#onPageScrolled(int, float, int)
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	/* (non-Javadoc)
	 * @see android.support.v4.view.ViewPager.OnPageChangeListener#onPageSelected(int)
	 */
	@Override
	public void onPageSelected(int position) {
		activity.playerMode = position;

		// Any other position only updates playerMode.
		if (position == 0) {
			activity.sendPauseBroadcast();
			activity.updateSongInfo();
		} else if (position == 1) {
			// The current media time is read and sent unchanged as a seek broadcast before the
			// header text is changed.
			int mediaTime = activity.getMediaTime();
			activity.sendSeekBroadcast(mediaTime);
			activity.albumNameText.setText(R.string.title_lyrics);
		}
	}

}
