package com.fennofen.amped3.audio.smartcache;

public abstract class SmartCacheEncryption {
	
	protected SmartCacheManager smartCacheManager = null;
	protected String UDID = null;
	protected byte[] udidBytes = null;
	protected int decryptPointer = 0;
	
	public SmartCacheEncryption(SmartCacheManager cacheManager) {
		this.smartCacheManager = cacheManager;
		this.UDID = this.smartCacheManager.getUDID();
		this.udidBytes = UDID.getBytes();
	}
	
	protected void init(boolean isRange) {
		this.decryptPointer = 0;
	}
	
	/**
	 * Get the encrypted data from the source
	 * @param encryptedContent - data to be encrypted
	 * @return encrypted data
	 */
	public abstract byte[] getEncryptedByte(byte[] encryptedContent);

}
