/*
 * Runnable that pushes one song to the pager fragments at positions 0 and 1, and skips the update
 * if the pager adapter is not set yet.
 */
package com.fennofen.amped3.ui.activity.base;

import com.fennofen.amped3.model.content.Song;

class SongUpdateRunnable implements Runnable {

	final MusicBaseFragmentActivity activity;
	final Song song;

	SongUpdateRunnable(final MusicBaseFragmentActivity activity, final Song song) {
		this.activity = activity;
		this.song = song;
	}

	/*
	 * (non-Javadoc) 
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		if (activity.pagerAdapter != null) {
			activity.pagerAdapter.updateFragment(0, song);
			activity.pagerAdapter.updateFragment(1, song);
		}
	}
}
