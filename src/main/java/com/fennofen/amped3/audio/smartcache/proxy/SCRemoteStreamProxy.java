/*
 * Serves cache items to a local player through a loopback URL, writing the streamed bytes into the
 * storage manager's cache file and tracking them in the shared smartCacheManager.progressMap, with
 * progressUpdate called after each change. A full stream goes through onBeforeReadBytes, then
 * onReadBytes, then onAfterReadBytes. A ranged stream uses the Range variants with a
 * RandomAccessFile positioned after the bytes already on disk. When a stream finishes on a valid
 * file that is not yet recorded as cached, an EncryptionThread on executorService writes an
 * encrypted copy to a temporary file, renames it over the original and saves the record. A
 * successful encryption can then submit a SmartCacheThread, which downloads the next item and
 * queues its encryption, chaining prefetches while the count stays below getCacheCount.
 */
package com.fennofen.amped3.audio.smartcache.proxy;

import android.content.Context;
import android.os.Process;
import android.util.Log;

import com.fennofen.amped3.audio.smartcache.SmartCacheEncryption;
import com.fennofen.amped3.audio.smartcache.SmartCacheManager;
import com.fennofen.amped3.audio.smartcache.datamodel.SCCachedItemData;
import com.fennofen.amped3.audio.smartcache.managers.SCDataManager;
import com.fennofen.amped3.audio.smartcache.managers.SCStorageManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.sql.SQLException;
import java.util.HashSet;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpUriRequest;

public class SCRemoteStreamProxy extends SCStreamProxy{

	public interface OnProxyExceptionListener {
		
		public void onSocketException();
		
		public void onResourceError(String itemID);
		
	}

	private OnProxyExceptionListener listener;
	
	HashSet<String> currentEncryptingSet;
	
	SCDataManager dataManager;
	
	SCStorageManager storageManager;
	
	public SCRemoteStreamProxy(Context ctx,SmartCacheManager smartCacheManager,SCDataManager dataManager,SCStorageManager storageManager,OnProxyExceptionListener listener){
		super(ctx, smartCacheManager);
		currentEncryptingSet = new HashSet<String>();
		this.dataManager = dataManager;
		this.storageManager = storageManager;
		this.listener = listener;
	}
	
	@Override
	public String getLocalUrl(String itemId) {
		return "http://127.0.0.1:"+getPort()+"/"+itemId+".mp3";
	}
	
	@Override
	public BufferedOutputStream onBeforeReadBytes(byte[] buffer,
			String itemId, long contentlength) throws FileNotFoundException {
		
		BufferedOutputStream writeStream;
		
		// Any earlier file is deleted first, so a full stream always rewrites the item from byte
		// zero; both branches then open the same stream.
		File existingFile = new File(storageManager.getCacheItemOutputPath(itemId));
		
		if(existingFile.exists()){
			existingFile.delete();
			writeStream= new BufferedOutputStream(storageManager.getCacheItemOutputStream(itemId, false));
		}else
			writeStream = new BufferedOutputStream(storageManager.getCacheItemOutputStream(itemId, false));
		
		//Update the total bytes to be downloaded to the data manager 
		try {
			// A database failure is only logged and the stream still goes on.
			dataManager.updateCacheItemFileSize(itemId, contentlength);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		
		// This replaces any earlier entry with 0 of contentlength; onReadBytes then adds to
		// currentLength.
		smartCacheManager.progressMap.put(itemId, new SCStreamProgress(0, contentlength));
		smartCacheManager.progressUpdate();
		
		
		return writeStream;
		
	}

	@Override
	public RandomAccessFile onBeforeReadBytesRange(byte[] buffer, String itemId,
			long contentLength,long contentEnd) throws IOException {
		RandomAccessFile writeFile = storageManager.getCacheItemAccessFileForWrite(itemId);
		
		// contentLength is the start offset here, so new bytes follow the cached ones: with 400000
		// bytes on disk, writing resumes at 400000.
		writeFile.seek(contentLength);
		
		Log.d("SmartCache","Content Length: "+contentEnd);
		Log.d("SmartCache","Current File Pointer: "+writeFile.getFilePointer());
		
		//Update the total bytes to be downloaded to the data manager 
		try {
			dataManager.updateCacheItemFileSize(itemId, contentEnd);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		// Progress starts at the bytes already cached, so 400000 of 1000000 reads 0.4 straight
		// away.
		smartCacheManager.progressMap.put(itemId, new SCStreamProgress(contentLength, contentEnd));
		smartCacheManager.progressUpdate();
		
		return writeFile;
	}
	@Override
	public void onReadBytes(String itemId, BufferedOutputStream out,
			byte[] buffer, int byteReaded) throws IOException {
		
		// With no output stream the bytes are not stored but are still counted in the progress.
		if(out != null)
			out.write(buffer, 0, byteReaded);
		
		SCStreamProgress progress = smartCacheManager.progressMap.get(itemId);
		if(progress!=null){
			progress.currentLength += byteReaded;
			smartCacheManager.progressMap.put(itemId, progress);
		}
		
		smartCacheManager.progressUpdate();
		
		
		
	}
	
	@Override
	public void onReadBytesRange(String itemId, RandomAccessFile outRaf,
			byte[] buffer, int byteReaded) throws IOException{
		
		if(outRaf!=null)
			outRaf.write(buffer, 0, byteReaded);
		
		// This relies on the entry that onBeforeReadBytesRange put for this item.
		SCStreamProgress progress = smartCacheManager.progressMap.get(itemId);
			progress.currentLength += byteReaded;
			smartCacheManager.progressMap.put(itemId, progress);
		
		smartCacheManager.progressUpdate();
		
	}
	


	@Override
	public void onAfterReadBytes(String itemId, BufferedOutputStream out,RandomAccessFile outRaf) throws IOException {
		if(out!=null){
			out.flush();
			out.close();
		}
		if(outRaf!=null)
			outRaf.close();
	}
	
	/**
	 * smartCacheCount counts the items prefetched so far in one chain and is compared with
	 * getCacheCount to decide whether to continue it.
	 */
	public class EncryptionThread implements Runnable {
		
		private static final String SUFFIX = "_processing";

		final SCRemoteStreamProxy proxy; 
		
		private String itemID;
		
		private int smartCacheCount;
		
		/**
		 * Set on an IOException or an interrupt; it stops the chain in run and deletes the
		 * temporary file in finally.
		 */
		private boolean failed;
		
		public EncryptionThread(SCRemoteStreamProxy proxy,String itemID,int smartCacheCount){
			this.proxy = proxy;
			this.itemID = itemID;
			this.smartCacheCount = smartCacheCount;
		}
		
		@Override
		public void run(){
			// Membership lets isEncrypting report this item until straightEncryption returns.
			proxy.currentEncryptingSet.add(itemID);
			
			straightEncryption();
			
			
			proxy.currentEncryptingSet.remove(itemID);
			
			// Once the entry is gone, getStreamingProgress falls back to
			// dataManager.checkItemCached.
			proxy.smartCacheManager.progressMap.remove(itemID);
			
			//Progress update for last status done
			proxy.smartCacheManager.progressUpdate();
			
			if(failed)
				return;
			
			// For the playing item a new chain starts from getNextItemId with count 0; otherwise
			// the chain goes on. With getCacheCount 2: SmartCacheThread(count 0) gives encryption
			// count 1, 1<2 prefetches another item, its encryption gets 2, and 2<2 stops.
			if(proxy.smartCacheManager.getCurrentitemId().equals(itemID)){
				if(proxy.smartCacheManager.getCacheCount()>0){
					
					String nextItemId = proxy.smartCacheManager.getNextItemId();
					
					if(nextItemId!=null)
						proxy.executorService.submit(new SmartCacheThread(proxy, nextItemId,0));
					else
						return;
					
				}
						
			}else if(smartCacheCount<proxy.smartCacheManager.getCacheCount()){
				int currentIndex = proxy.smartCacheManager.getIndexByItemId(itemID);
				
				// At the end of the list this gives null and the chain ends.
				String nextItemID = proxy.smartCacheManager.getItemId(currentIndex+1);
				
				if(nextItemID!=null)
					proxy.executorService.submit(new SmartCacheThread(proxy,nextItemID,smartCacheCount));
				else
					return;
			}
			
		}
		
		private void straightEncryption(){
			
			Log.d("SmartCache", "Straight Encrypt Thread Started ("+itemID+")");
			
			Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
			SmartCacheEncryption encrypt = proxy.smartCacheManager.getEncryption();
			
			
			InputStream inputFileStream = null;
			OutputStream outputFileStream = null;
			try {
				inputFileStream = proxy.storageManager.getCacheItemInputStream(itemID);
				// Output goes to the "_processing" file, so the playable cache file stays as it is
				// until the rename.
				outputFileStream = proxy.storageManager.getCacheItemOutputStream(itemID+SUFFIX,false);

				//Write the extension header for Encryption
				outputFileStream.write("GDV01".getBytes());
				
				//Update the encryption status to the system
				SCStreamProgress status = proxy.smartCacheManager.progressMap.get(itemID);
				// The download's progress entry is reused; its flag is set and its own counter
				// starts at zero.
				status.isEncrypting = true;
				status.encryptingLength = 0;
				proxy.smartCacheManager.progressMap.put(itemID, status);

				int byteReaded;
				boolean interrupted = false;
				// The data is handled in 50-byte chunks, and only byteReaded bytes are written, so
				// a short last read writes only its own length.
				byte[] buffer = new byte[50];
				// The read comes before the interrupt check, so a chunk read when an interrupt
				// arrives is dropped.
				while((byteReaded = inputFileStream.read(buffer,0,buffer.length))!=-1 && !(interrupted = Thread.interrupted()) ){

					buffer = encrypt.getEncryptedByte(buffer);
					outputFileStream.write(buffer, 0, byteReaded);
					outputFileStream.flush();

					SCStreamProgress progress = proxy.smartCacheManager.progressMap.get(itemID);
					status.encryptingLength += byteReaded;
					proxy.smartCacheManager.progressMap.put(itemID, progress);

				}

				outputFileStream.close();
				inputFileStream.close();

				File tempCachedFile = new File(proxy.storageManager.getCacheItemOutputPath(itemID+SUFFIX));
				File cacheFile = new File(proxy.storageManager.getCacheItemOutputPath(itemID));

				// The interrupt flag is set again so the executor still sees it; finally removes
				// the partial temporary file.
				if(interrupted){
					failed = true;
					Thread.currentThread().interrupt();
					return;
				}

				tempCachedFile.renameTo(cacheFile);

				// The size includes the header bytes, so 1000 downloaded bytes are recorded as
				// 1005.
				int size = (int)(new File(proxy.storageManager.getCacheItemOutputPath(itemID)).length());

				SCCachedItemData item = new SCCachedItemData(itemID,size);

				item.encrypted = true;

				proxy.dataManager.saveCachedItem(item);

				Log.d("SmartCache", "Straight Encrypt Thread End ("+itemID+")");


			} catch (SQLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				// Only I/O errors set failed; database and state errors are logged, and the chain
				// in run still continues.
				failed = true;
				e.printStackTrace();
			}catch (IllegalStateException e) {
				e.printStackTrace();
			} finally {
				// These closes cover the exception paths; the normal path has already closed both
				// streams.
				closeQuietly(outputFileStream);
				closeQuietly(inputFileStream);
				if(failed)
					new File(proxy.storageManager.getCacheItemOutputPath(itemID+SUFFIX)).delete();
			}

			
			
		}


	}
	
	/**
	 * Downloads an item in the background into its cache file and then queues its encryption, with
	 * a count one higher.
	 */
	public class SmartCacheThread implements Runnable{
		

		final SCRemoteStreamProxy proxy;

		private String itemID;
		
		private int smartCacheCount;
		
		public SmartCacheThread(SCRemoteStreamProxy proxy,String itemID,int startingCacheCount){
			this.proxy = proxy;
			this.itemID = itemID;
			this.smartCacheCount = startingCacheCount;
		}
		
		@Override
		public void run() {
			
			// An item already cached is skipped, which also ends this chain.
			if(proxy.dataManager.checkItemCached(itemID))
				return;
			
			Log.d("SmartCache", "Smart Caching Item: "+itemID);
			
			String url = proxy.smartCacheManager.getUrlForItem(itemID);
			
			HttpUriRequest httpRequest = proxy.httpClient.GET(url, null);

			// The 0 of 0 placeholder makes progress() report 0 until the response gives a length.
			proxy.smartCacheManager.progressMap.put(itemID, new SCStreamProgress(0, 0));
	
			HttpResponse response;
			BufferedOutputStream smartCacheOutputStream = null;
			InputStream inputStream = null;
			
			try {
				response = proxy.httpClient.execute(httpRequest);
				try {
					proxy.dataManager.updateCacheItemFileSize(itemID, response.getEntity().getContentLength());
				} catch (SQLException e) {
					e.printStackTrace();
				}

				proxy.smartCacheManager.progressMap.put(itemID, new SCStreamProgress(0, response.getEntity().getContentLength()));
				
				smartCacheOutputStream = new BufferedOutputStream(proxy.storageManager.getCacheItemOutputStream(itemID,false));
				
				int byteReaded;
				inputStream = response.getEntity().getContent();
				boolean interrupted = false;
				byte[] buffer = new byte[1024];
				
				// The interrupt is checked before each read, so after a cancel no more bytes are
				// fetched.
				while(!(interrupted = Thread.interrupted()) && (byteReaded = inputStream.read(buffer,0,buffer.length))!=-1){
					smartCacheOutputStream.write(buffer, 0, byteReaded);
					
					SCStreamProgress progress = proxy.smartCacheManager.progressMap.get(itemID);
					progress.currentLength+=byteReaded;
					proxy.smartCacheManager.progressMap.put(itemID, progress);
					
					proxy.smartCacheManager.progressUpdate();
				}
				
				smartCacheOutputStream.flush();
				smartCacheOutputStream.close();
				
				// On a cancel the request is aborted and the progress entry dropped; the partial
				// file stays and no encryption is queued.
				if(interrupted){
					httpRequest.abort();
					proxy.smartCacheManager.progressMap.remove(itemID);
					proxy.smartCacheManager.progressUpdate();
					Thread.currentThread().interrupt();
					return;
				}
				
				Log.d("SmartCache", "Completed Smart Caching Item: "+itemID+", Encrypting...");
				
				//After downlaoded the item, do the encryption
				proxy.executorService.submit(new EncryptionThread(proxy, itemID,smartCacheCount+1));
				
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				// A failed download drops its progress entry and queues nothing, so the chain
				// stops here.
				proxy.smartCacheManager.progressMap.remove(itemID);
				proxy.smartCacheManager.progressUpdate();
			} catch (IOException e) {
				e.printStackTrace();
				proxy.smartCacheManager.progressMap.remove(itemID);
				proxy.smartCacheManager.progressUpdate();
			} finally {
				closeQuietly(smartCacheOutputStream);
				closeQuietly(inputStream);
			}
			
		}
		
	}
	
	@Override
	public void onFinishProcess(String itemId) {

		// Thread.interrupted clears the flag; an interrupted or already cached stream is not
		// encrypted, and a fresh chain starts with count 0.
		if(!Thread.interrupted() && !dataManager.checkItemCached(itemId)){

			try {
				//Only try to encry the file when it is still valid at the end of the process
				if(storageManager.checkItemValidFile(itemId))
					executorService.submit(new EncryptionThread(this, itemId, 0));

			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		

	}
	
	
	@Override
	public void onFinishProcessRange(String itemId,long contentEnd){
		
		if(!Thread.interrupted() && !dataManager.checkItemCached(itemId)){

			try {
				//Only try to encry the file when it is still valid at the end of the process
				if(storageManager.checkItemValidFile(itemId))
					executorService.submit(new EncryptionThread(this, itemId, 0));

			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
	}

	@Override
	public void onResourceError(String itemId) {
		listener.onResourceError(itemId);
	}

	@Override
	public void onSocketError() {
		// A socket error seen while interrupted is not reported, and the check clears the flag.
		if(!Thread.interrupted())
			listener.onSocketException();
	}
	
	/**
	 * Get the current length of the cached file for the specified item
	 * @param itemId
	 * @return
	 */
	@Override
	public long getExistingItemLength(String itemId){
		// Returns 0 when no file exists yet, so a range request then starts from the beginning.
		File file = new File(storageManager.getCacheItemOutputPath(itemId));
		return file.length();
	}
	
	public boolean isEncrypting(String itemId){
		return currentEncryptingSet.contains(itemId);
	}
	
	@Override
	public double getStreamingProgress(String itemId){
		// A live entry takes priority; without one an item counts as 1 if cached, else 0.
		if(smartCacheManager.progressMap.containsKey(itemId))
			return smartCacheManager.progressMap.get(itemId).progress();
		else if(dataManager.checkItemCached(itemId))
			return 1f;
		else
			return 0f;
		
	}

}
