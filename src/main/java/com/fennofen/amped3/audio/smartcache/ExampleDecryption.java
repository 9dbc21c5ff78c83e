/*
 * Reads an item's cache file while it may still be growing and undoes a repeating XOR keyed on the
 * device ID bytes. The constructor loads the expected size, and initDecrpyt then opens either a
 * random-access file for range requests or a plain stream. The other methods read through
 * whichever source was opened until close releases it. The shared key index decryptPointer
 * advances on each decrypt call and is realigned after a range seek.
 */
package com.fennofen.amped3.audio.smartcache;

import android.util.Log;

import com.fennofen.amped3.audio.smartcache.managers.SCDataManager;
import com.fennofen.amped3.audio.smartcache.managers.SCStorageManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.sql.SQLException;

public class ExampleDecryption extends SmartCacheDecryption {
	
	private File file = null;
	private InputStream fileIn = null;
	private RandomAccessFile randomFile = null;
	private long targetSize = 0;
	private boolean targetSizeLoaded = false;
	/**
	 * Bytes that must lie ahead of the read pointer before a partial range file counts as
	 * readable.
	 */
	private final int SAFE_BYTE_THRESHOLD = 10000;
	private SCStorageManager storageManager = null;
	private SCDataManager dataManager = null;
	
	public ExampleDecryption(SCStorageManager storageManager, SCDataManager dataManager, SmartCacheManager cacheManager, String itemID) {
		super(cacheManager, itemID);
		this.storageManager = storageManager;
		this.dataManager = dataManager;
		getTargetSize();
	}

	/**
	 * On SQLException the flag stays false and 0 is returned, so the next call retries the lookup.
	 */
	private long getTargetSize() {
		if(!targetSizeLoaded) {
			try {
				targetSize = dataManager.getItemSize(itemID);
				targetSizeLoaded = true;
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return targetSize;
	}

	@Override
	public void initDecrpyt(boolean isRangePlayback)
			throws FileNotFoundException {
		init(isRangePlayback);
		// Sources are opened only for items not yet downloaded, and later reads choose randomFile
		// or fileIn by the isRange flag.
		if(!smartCacheManager.isItemDownloaded(itemID)) {
			file = new File(storageManager.getCacheItemOutputPath(itemID));
			if(isRangePlayback) {
				randomFile = storageManager.getCacheItemAccessFile(itemID);
			} else {
				fileIn = storageManager.getCacheItemInputStream(itemID);
			}
			Log.d("SmartCache", "Decrypting Cached Item");
		}
	}

	@Override
	public long getFileFullLength() {
		return smartCacheManager.isItemDownloaded(itemID) ? file.length() : getTargetSize();
	}

	@Override
	public long getFileCurrentLength() {
		return file.length();
	}

	@Override
	public boolean readyToReadBytes() {
		if(smartCacheManager.isItemDownloaded(itemID)) {
			return true;
		}
		if(isRange) {
			try {
				if(randomFile.length() == getTargetSize() && targetSizeLoaded) {
					return true;
				}
				// For example, a length of 50000 with the pointer at 38000 leaves 12000 bytes,
				// which is above 10000.
				return (randomFile.length() - randomFile.getFilePointer()) > SAFE_BYTE_THRESHOLD;
			} catch (IOException e) {
				e.printStackTrace();
			}
			return false;
		}
		return true;
	}

	@Override
	public byte[] readRangeBytes(byte[] bytes, long stats)
			throws IOException {
		if(isRange) {
			//Read the leading bytes from the start of the file
			randomFile.seek(0);
			randomFile.read(bytes);

			if(stats > 0) {
				Log.d("SmartCache", "Current File Pointer: "+randomFile.getFilePointer());
				//Skip to request
				randomFile.seek(bytes.length + stats);
				Log.d("SmartCache", "Seek for range: "+stats);
				Log.d("SmartCache", "After File Pointer: "+randomFile.getFilePointer());
				byte[] readedBytes;

				// Reads up to the next multiple of 50 past the offset: stats 120 gives 50 - 20 =
				// 30 bytes.
				readedBytes = new byte[(int)(50-(stats%50))];
				Log.d("SmartCache", "Attempt to read Bytes: "+readedBytes.length);
				randomFile.read(readedBytes);
				// The key index is then set to the pointer / 50 modulo the key length, so 1150
				// with a 15-byte key gives 23 % 15 = 8.
				Log.d("SmartCache", "Final File Pointer: "+randomFile.getFilePointer());

				//After range read, set decryptPointer to a new position
				decryptPointer = (int)(randomFile.getFilePointer()/50)%udidBytes.length;
				return readedBytes;
			}
		} else {
			fileIn.read(bytes);
		}
		// Null is returned in stream mode and when no offset is given.
		return null;
	}

	@Override
	public int readByte(byte[] bytes, int offset, int length)
			throws IOException {
		// The offset is ignored, so bytes always land at index 0.
		return isRange ? randomFile.read(bytes, 0, length) : fileIn.read(bytes, 0, length);
	}

	/**
	 * XORs only element 0 and wraps the key index, so index 14 of a 15-byte key returns to 0.
	 */
	@Override
	public byte[] getDecryptedByte(byte[] decryptedContent) {
		//Apply any decryption method here
		
		//For example: if encrypted with XOR decryption will be just like
		decryptedContent[0] ^= udidBytes[decryptPointer];
		
		//get next decryption position
		decryptPointer++;
		//For XOR encryption, decryption pointer will move 1 for each 50 byte
		decryptPointer = decryptPointer%udidBytes.length;
		
		return decryptedContent;
	}

	@Override
	public void close() throws IOException {
        if (isRange) {
		    randomFile.close();
            randomFile = null;
        } else {
            fileIn.close();
            fileIn = null;
        }
        file = null;
	}

}
