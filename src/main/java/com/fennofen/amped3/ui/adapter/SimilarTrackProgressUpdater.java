/*
 * Moves a row's pin progress up by one percent per tick while it is below progressData. Reaching
 * 100 hides the pin and cancels the adapter's timer. Reaching the target cancels only this task.
 */
package com.fennofen.amped3.ui.adapter;

import android.view.View;

class SimilarTrackProgressUpdater implements Runnable {

		final SimilarTrackProgressTask task; 

		SimilarTrackProgressUpdater(SimilarTrackProgressTask task) {
			this.task = task;
		}

		public void run() {
			if (task.starter.holder.getProgress() != null){
				int p = task.starter.holder.getProgress().getPercent();
				if (p < task.progressData){
					
					// The increment comes before the check, so at 99 the value becomes 100 and the
					// pin is hidden instead of showing 100.
					if (++p < 100){
						task.starter.holder.getProgress().setPercent(p);
					}else{
						task.starter.holder.getProgress().setVisibility(View.GONE);
						task.starter.adapter.progressTimer.cancel();
					}
				}else{
					task.cancel();
				}
			}						
		}
	}
