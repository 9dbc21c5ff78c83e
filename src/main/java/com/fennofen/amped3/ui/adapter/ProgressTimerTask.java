package com.fennofen.amped3.ui.adapter;

import com.fennofen.amped3.util.TaskRunner;

import java.util.TimerTask;

/**
 * Used to update the progress bar to show the download progress.
 * 
 */
class ProgressTimerTask extends TimerTask
{
	
	/** The root variable. */
	final DownloadPoller owner;
	
	/** The progress value up to which updates happen. */
	final int limit;

	
	/**
	 * Stores the owner and the limit.
	 * 
	 * @param owner the owner poller
	 * @param limit the progress value up to which updates happen
	 */
	ProgressTimerTask(DownloadPoller owner, int limit)
	{
		this.owner = owner;
		this.limit = limit;
	}

	
	/**
	 * Queues ProgressUpdater at the main thread.
	 */
	@Override
	public void run()
	{
		TaskRunner.getInstance().postToMain(new ProgressUpdater(this));
	}
}
