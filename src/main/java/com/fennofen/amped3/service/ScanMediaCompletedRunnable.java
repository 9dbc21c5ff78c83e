/*
 * Shows a debug toast saying that the local media scan finished and how many songs were added,
 * using the count captured at construction.
 */
package com.fennofen.amped3.service;

import com.fennofen.amped3.logging.DebugToast;

class ScanMediaCompletedRunnable implements Runnable {
	
	final ScanMediaService service;
	final int songCount;

	ScanMediaCompletedRunnable(ScanMediaService service, int songCount) {
		this.service = service;
		this.songCount = songCount;
	}

	public void run(){
		DebugToast.showToast(service, "Scan Local Media completed. And " + this.songCount  + " songs has been added."); 
    }

}
