package com.fennofen.amped3.ui.adapter;

import android.view.View;

/**
 * Updates the displayed progress bar for ProgressTimerTask.
 * 
 */
class ProgressUpdater implements Runnable 
{
	
	/** The task to work on. */
	final ProgressTimerTask task;

	
	/**
	 * Sets the holder variable to use.
	 * 
	 * @param task the task handler
	 */
	ProgressUpdater(ProgressTimerTask task)
	{
		this.task = task;
	}

	
	/**
	 * Gets the current value of the progressbar and updates it. This will show
	 * an increment of the ProgressBar.
	 */
	@Override
	public void run()
	{
		if (this.task.owner.holder.getProgress() != null)
		{
			int currentValue = this.task.owner.holder.getProgress().getPercent();

			if (currentValue < this.task.limit)
			{
				currentValue++;
				
				/* Hide the bar and stop the timer once complete */
				if (currentValue >= 100)
				{
					this.task.owner.holder.getProgress().setVisibility(View.GONE);
					this.task.owner.owner.pollTimer.cancel();
				}
				else
				{
					this.task.owner.holder.getProgress().setPercent(currentValue);
				}
			}
			else
			{
				this.task.cancel();
			}
		}
	}
}
