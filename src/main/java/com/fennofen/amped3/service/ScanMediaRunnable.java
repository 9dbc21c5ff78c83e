/*
 * Runs one local media scan pass on ScanMediaService: notify the media scanner, read the media
 * store, then remove songs that are missing.
 */
package com.fennofen.amped3.service;

class ScanMediaRunnable implements Runnable {

	final ScanMediaService service;
	
	ScanMediaRunnable(ScanMediaService service) {
		this.service = service;
	}

	public void run(){
	    service.notifyMediaScanner();
	    service.scanMediaStore();
	    service.removeMissingSongs();
	}
    
}
