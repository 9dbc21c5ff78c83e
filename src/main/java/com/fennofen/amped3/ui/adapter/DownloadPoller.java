/*
 * Runnable that reads an item's current Downloader progress once, then restarts the owning
 * adapter's pollTimer to run a ProgressTimerTask with that value every 50 ms, starting
 * immediately.
 */
package com.fennofen.amped3.ui.adapter;

import com.fennofen.amped3.download.Downloader;
import com.fennofen.amped3.network.model.json.DiscoverItemObject;
import com.fennofen.amped3.ui.holder.MusicDiaryHolder;

import java.util.Timer;

class DownloadPoller implements Runnable {
	final DiscoverAdapter owner;
	final DiscoverItemObject item;
	final MusicDiaryHolder holder;

	DownloadPoller(DiscoverAdapter outer, DiscoverItemObject item, MusicDiaryHolder holder) {
		owner = outer;
		this.item = (item);
		this.holder = holder;
	}
	@Override
	public void run() {
		int downloadProgress = Downloader.getInstance().getProgress(item.getId());
		// A cancelled Timer cannot be rescheduled, so a new one is created. Starting a poll for
		// one row stops any other row's poll.
		if (owner.pollTimer != null) {
			owner.pollTimer.cancel();
		}

		owner.pollTimer = new Timer ();
		owner.pollTimer.schedule(
				new ProgressTimerTask(this, downloadProgress),
				0, 
				50);
	}
}
