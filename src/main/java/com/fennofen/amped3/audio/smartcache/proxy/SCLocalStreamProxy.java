/*
 * Serves a stored item to a local player over HTTP on the loopback address. Each request is
 * parsed, a decryption source for its URI is fetched from the smart-cache manager, and the bytes
 * are streamed back after a header built for a full or ranged response. Each chunk is sent
 * decrypted or as stored, depending on the item's progress entry and on whether it is a completed
 * cache file. The streaming callbacks inherited from the base proxy are empty here, and streaming
 * progress is always reported as 1.0.
 */
package com.fennofen.amped3.audio.smartcache.proxy;

import android.content.Context;
import android.util.Log;

import com.fennofen.amped3.audio.smartcache.SmartCacheDecryption;
import com.fennofen.amped3.audio.smartcache.SmartCacheManager;
import com.fennofen.amped3.audio.smartcache.managers.SCDataManager;
import com.fennofen.amped3.audio.smartcache.managers.SCStorageManager;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.Socket;

import org.apache.http.HttpRequest;

public class SCLocalStreamProxy extends SCStreamProxy {
	
	private static final String LOG_TAG = SCLocalStreamProxy.class.getName();
	public SCStorageManager storageManager;
	public SCDataManager dataManager;
	
	public SCLocalStreamProxy(Context context, SmartCacheManager smartCacheManager, SCStorageManager storageManager, SCDataManager dataManager) {
		super(context, smartCacheManager);
		this.storageManager = storageManager;
		this.dataManager = dataManager;
	}
	
	@Override
	public String getLocalUrl(String itemUrl) {
		return "http://127.0.0.1:" + getPort() + "/" + itemUrl + ".mp3";
	}
	
	@Override
	public void proxyRun(Socket client) throws IOException {
	    // When readRequest returns null, readFile does nothing.
	    HttpRequest request = readRequest(client);
	    readFile(request, client);
	}

	@Override
	public BufferedOutputStream onBeforeReadBytes(byte[] headerBytes, String urlKey, long trimLength) {
		return null;
	}
	
	@Override
	public RandomAccessFile onBeforeReadBytesRange(byte[] headerBytes,
			String urlKey, long rangeStart, long rangeEnd) {
		return null;
	}

	@Override
	public void onReadBytes(String itemId, BufferedOutputStream outputStream, byte[] buffer, int byteLength) {
		
	}
	
	@Override
	public void onReadBytesRange(String itemId, RandomAccessFile outputStream, byte[] buffer, int byteLength) {
		
	}
	
	@Override
	public void onAfterReadBytes(String itemId, BufferedOutputStream outputStream, RandomAccessFile encryptedRandomAccessFile) {
	    
	}
	
	@Override
	public void onSocketError() {

	}

	@Override
	public void onFinishProcess(String urlKey) {
		
	}
	
	@Override
	public void onFinishProcessRange(String urlKey, long currentRangeStart) {
		
	}
	
	@Override
	public long getExistingItemLength(String itemId) {
		return 0;
	}

	@Override
	public void onResourceError(String itemId) {
		
	}

	@Override
	public double getStreamingProgress(String urlKey) {
		return 1.0;
	}
	
	private void readFile(HttpRequest request, Socket client) throws IOException {
		if (request!=null) {
	    	SmartCacheDecryption sourceDecryption = null;
	    	
	    	Log.d(LOG_TAG, "processing");

	    	String urlKey = request.getRequestLine().getUri();
	    	sourceDecryption = smartCacheManager.getDecryption(urlKey);
	    	
	    	long trimLength = 0;
			boolean isHeaderRangeParam = request.containsHeader("Range");
	    	if (isHeaderRangeParam)
	    		trimLength = Long.parseLong(request.getLastHeader("Range").getValue().replace("bytes", "").replace("=", "").trim().split("-")[0].trim());
	    	
	    	boolean isCacheFile = false;
	    	// A progress entry with a positive total length marks a completed cache file, which is
	    	// initialised with true whatever the request. Otherwise the flag follows whether a
	    	// Range header was sent.
	    	if (smartCacheManager.progressMap.containsKey(urlKey) && smartCacheManager.progressMap.get(urlKey).totalLength > 0) {
	    		sourceDecryption.initDecrpyt(true);
	    		isCacheFile = true;
	    	} else {
	    		sourceDecryption.initDecrpyt(isHeaderRangeParam);
	    	}
			
			try {
				// Sized to the prefix stored ahead of the audio data, which is excluded from the served length
				byte[] headerBytes = new byte["GDV01".getBytes().length];
				// With the 5-byte prefix, a stored length of 1,005 bytes is served as 1,000.
				final long totalFileLength = sourceDecryption.getFileFullLength() - headerBytes.length;
				String header = buildHttpHeader(isHeaderRangeParam, totalFileLength, trimLength);
				Log.d("SmartCache", header);
				// The HTTP header must go out before any body bytes.
				client.getOutputStream().write(header.getBytes());
				
				// Any bytes returned for the prefix and start offset are sent before the main
				// loop; null means there is nothing extra to send.
				byte[] headerBytesRange = sourceDecryption.readRangeBytes(headerBytes, trimLength);
				if (headerBytesRange!=null) {
					client.getOutputStream().write(headerBytesRange);
				}
				
				// Reads in 50-byte chunks. currentLength starts at the source's current length and
				// grows with each read, so it can be compared with the encrypting length.
				int length = 50;
				long currentLength = sourceDecryption.getFileCurrentLength();
				byte[] bytes = new byte[length];
				while (!client.isClosed() && client.isConnected() && !Thread.interrupted()) {
					// While the remote proxy is still encrypting this key, or the source is not
					// ready, the loop sleeps 500 ms and retries instead of ending.
					if (!smartCacheManager.remoteProxy.isEncrypting(urlKey) && sourceDecryption.readyToReadBytes()) {
						int readByteLength = sourceDecryption.readByte(bytes, 0, length);
						currentLength += readByteLength;
						
						if (readByteLength!=-1) {
							if (smartCacheManager.progressMap.containsKey(urlKey)) {
								// While encryption is in progress, a chunk is decrypted only if
								// the encrypted length is still beyond the running total;
								// otherwise it is sent as read. Without an entry, a cache file is
								// sent raw and anything else is decrypted.
								if (smartCacheManager.progressMap.get(urlKey).isEncrypting && smartCacheManager.progressMap.get(urlKey).encryptingLength > currentLength) {
									client.getOutputStream().write(sourceDecryption.getDecryptedByte(bytes), 0, readByteLength);
								} else {
									client.getOutputStream().write(bytes, 0, readByteLength);
								}
							} else {
								if (isCacheFile)
									client.getOutputStream().write(bytes, 0, readByteLength);
								else
									client.getOutputStream().write(sourceDecryption.getDecryptedByte(bytes), 0, readByteLength);
							}
						} else {
							// A read of -1 marks the end of the source and ends the stream.
							break;
						}
					} else {
						try {
						    Thread.sleep(500);
						} catch(InterruptedException ex) {
						    ex.printStackTrace();
						    // Restoring the interrupt flag lets the loop's Thread.interrupted
						    // check end streaming on the next pass.
						    Thread.currentThread().interrupt();
						}
					}
				}
			} catch (IOException e) {
				// A client disconnect surfaces here as an IOException and falls through to
				// cleanup.
				Log.d(LOG_TAG, "ReadFile Interrupted", e);
			}
			
			if (!client.isConnected()) {
				Log.d(LOG_TAG, "Local Stream Output Interrupted");
			}
			
			try {
				client.close();
				sourceDecryption.close();
			} catch (IOException e) {
				// Rethrows the original IOException as is, without wrapping it.
				throw sneakyThrow(e);
			}
			
			Log.d(LOG_TAG, "Local Stream Finished");
		}
	}
	
	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to the inferred T is unchecked and erased, so the exception is thrown
		// unchanged. The return type lets callers write throw sneakyThrow(e).
		throw (T) thrown;
	}
}
