/*
 * Timer task that DownloadService runs every two seconds, broadcasting the download count while
 * Downloader's queue is non-empty.
 */
package com.fennofen.amped3.download;

import java.util.TimerTask;

class QueueCheckTask extends TimerTask {
	
	final DownloadService service;
	
	QueueCheckTask(DownloadService service) {
		super();
		this.service = service;
	}
	
	@Override
	public void run() {
		if (Downloader.getInstance().getQueueSize() > 0) {
			service.broadcastDownloadCount();
		}
	}
}
