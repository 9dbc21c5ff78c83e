package com.fennofen.amped3.audio.smartcache;

import java.io.FileNotFoundException;
import java.io.IOException;

public abstract class SmartCacheDecryption {
	
	protected SmartCacheManager smartCacheManager = null;
	protected String UDID = null;
	protected byte[] udidBytes = null;
	protected String itemID = null;
	protected int decryptPointer = 0;
	protected boolean isRange = false;
	
	public SmartCacheDecryption(SmartCacheManager cacheManager, String itemID) {
		this.smartCacheManager = cacheManager;
		this.itemID = itemID;
		this.UDID = this.smartCacheManager.getUDID();
		this.udidBytes = UDID.getBytes();
	}
	
	protected void init(boolean isRange) {
		this.isRange = isRange;
		this.decryptPointer = 0;
	}
	
	/**
	 * Opens the cached file for reading
	 * @param isRange - indicate if the request is from a range/seeking request or not
	 * @throws FileNotFoundException - if the file cannot be open, will throw file not found error
	 */
	public abstract void initDecrpyt(boolean isRange) throws FileNotFoundException;
	
	/**
	 * Returns the full length of the file
	 */
	public abstract long getFileFullLength();
	
	/**
	 * Returns the current available file length (File still downloading or downloaded)
	 */
	public abstract long getFileCurrentLength();
	
	/**
	 * Returns if the file is ready for reading
	 * @return true if the current cache buffer reach the safe byte threshold
	 */
	public abstract boolean readyToReadBytes();
	
	/**
	 * Reading bytes for Range request
	 * @param bytes - byte array that is filled with the leading bytes of the file cache
	 * @param stats - the range request
	 * @return available range byte
	 * @throws IOException - If an I/O error occurs. 
	 */
	public abstract byte[] readRangeBytes(byte[] bytes, long stats) throws IOException;
	
	/**
	 * Reads some bytes from cache file
	 * @param bytes - parsing in byte array that is use for storing the buffer bytes
	 * @return readed byte size
	 * @throws IOException If an I/O error occurs.
	 */
	public abstract int readByte(byte[] bytes, int stats, int length) throws IOException;
	
	/**
	 * Get the decrypted data from the source
	 * @param decryptedContent - encrypted data to be decrypted
	 * @return decrypted data
	 */
	public abstract byte[] getDecryptedByte(byte[] decryptedContent);
	
	/**
	 * Close all related file/stream
	 * @throws IOException
	 */
	public abstract void close() throws IOException;

}
