package com.fennofen.amped3.audio.smartcache;

public class ExampleEncryption extends SmartCacheEncryption {

	public ExampleEncryption(SmartCacheManager cacheManager) {
		super(cacheManager);
		init(false);
	}

	@Override
	public byte[] getEncryptedByte(byte[] encryptedContent) {
		//Apply any encryption method here
		
		//For example: if encrypted with XOR encryption will be just like
		encryptedContent[0] ^= udidBytes[decryptPointer];
		
		//get next encryption position
		decryptPointer ++;
		//For XOR encryption, encryption pointer will move 1 for each 50 byte
		decryptPointer = decryptPointer%udidBytes.length;
		
		return encryptedContent;
	}

}
