/*
 * Mutable byte counters for one item's download and encryption.
 */
package com.fennofen.amped3.audio.smartcache.proxy;

public class SCStreamProgress {
	public long currentLength;
	public long totalLength;
	public boolean isEncrypting = false;
	public long encryptingLength = 0;
	
	public SCStreamProgress(long currentLength,long totalLength){
		this.currentLength = currentLength;
		this.totalLength = totalLength;
	}
	
	public double progress(){
		// For example, 250 of 1000 gives 0.25; a total of 0 gives 0.
		return (totalLength>0)?(currentLength*1.0/totalLength):0.00;
	}
	
}
