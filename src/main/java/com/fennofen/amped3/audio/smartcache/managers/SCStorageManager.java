/*
 * Lays out the on-disk cache: a storage root on external app storage, or internal app files when
 * that is unavailable, with cacheSongs and logs subdirectories created at construction. Each
 * cached item lives at <id>.file under the cache directory and is opened as a stream or a
 * random-access file. A separate currentItem.file sits in the app cache directory. Log files are
 * found by name prefix and can be gzip-compressed for upload. An item counts as valid when its
 * file length equals the size the data manager records.
 */
package com.fennofen.amped3.audio.smartcache.managers;

import android.content.Context;
import android.util.Log;

import com.fennofen.amped3.audio.smartcache.base.SCBaseManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.sql.SQLException;
import java.util.zip.GZIPOutputStream;

public class SCStorageManager extends SCBaseManager {
	private static final String logPath = "/logs/";
	private static final String cachePath = "/cacheSongs/";
	
	private String storagePath;
	private File storageRoot;
	private File logRoot;
	private File cacheRoot;
	private SCDataManager dataManager;
	private FileInputStream inputStream;
	private GZIPOutputStream outputStream;

	public SCStorageManager(Context context, SCDataManager dataManager) {
		super(context);
		this.dataManager = dataManager;
		
		// getExternalFilesDir returns null when external storage is not available, so internal
		// files are used instead.
		if (context.getExternalFilesDir(null)!=null)
			storagePath = context.getExternalFilesDir(null).getAbsolutePath();
		else
			storagePath = context.getFilesDir().getAbsolutePath();
		
		storageRoot = new File(storagePath);
		
		if (!storageRoot.exists())
			storageRoot.mkdirs();
		
		// The path constants carry separators on both sides, so this gives <root>/cacheSongs/.
		cacheRoot = new File(storageRoot.getAbsoluteFile() + cachePath);
		if (!cacheRoot.exists())
			cacheRoot.mkdirs();
		
		logRoot = new File(storageRoot.getAbsoluteFile() + logPath);
		if (!logRoot.exists())
			logRoot.mkdirs();
	}

	@Override
	public void shutdown() {
		
	}
	
	public void clearAllCache() {
		// deleteRecursive removes files but leaves directories in place, so the cache folder
		// survives. The mkdirs below is only a guard.
		try {
			if (cacheRoot.exists())
				deleteRecursive(cacheRoot);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		if (!cacheRoot.exists())
			cacheRoot.mkdirs();
	}
	
	public void clearCache(String itemId) {
		File itemOutput = new File(getCacheItemOutputPath(itemId));
		if (itemOutput.exists()) {
			itemOutput.delete();
			Log.d("SCStorageManager", "Deleted: " + itemOutput.getAbsolutePath());
		}
	}
	
	/**
	 * Walks into directories without deleting them. The first file that cannot be deleted throws,
	 * which stops the rest of the walk.
	 */
	private void deleteRecursive(File file) throws FileNotFoundException {
		if (file.isDirectory()) {
			for (File innerFile : file.listFiles())
				deleteRecursive(innerFile);
		} else {
			if (!file.delete())
				throw new FileNotFoundException("Failed to delete file: " + file);
			else
				Log.d("SCStorageManager", "Deleted: " + file.getAbsolutePath());
		}
	}
	
	public String getCurrentItemPath() {
		return mContext.getCacheDir() + File.separator + "currentItem.file";
	}
	
	public FileOutputStream getCurrentItemOutputStream() throws FileNotFoundException {
		// Deleting first guarantees a new empty file, and the stream also opens in overwrite mode.
		new File(getCurrentItemPath()).delete();
		return new FileOutputStream(new File(getCurrentItemPath()), false);
	}
	
	public FileInputStream getCurrentItemInputStream() throws FileNotFoundException {
		return new FileInputStream(new File(getCurrentItemPath()));
	}
	
	/**
	 * For id abc this gives <root>/cacheSongs/abc.file. The id is inserted unescaped, so it must
	 * be a legal file name.
	 */
	public String getCacheItemOutputPath(String itemId) {
		String path = storageRoot.getAbsoluteFile() + cachePath;
		return path + itemId + ".file";
	}
	
	/**
	 * Read-only mode throws FileNotFoundException when the item file does not exist.
	 */
	public RandomAccessFile getCacheItemAccessFile(String itemId) throws FileNotFoundException {
		return new RandomAccessFile(new File(getCacheItemOutputPath(itemId)), "r");
	}
	
	/**
	 * "rw" mode creates the file if it is missing.
	 */
	public RandomAccessFile getCacheItemAccessFileForWrite(String itemId) throws FileNotFoundException {
		return new RandomAccessFile(new File(getCacheItemOutputPath(itemId)), "rw");
	}
	
	public FileOutputStream getCacheItemOutputStream(String itemId, boolean append) throws FileNotFoundException {
		return new FileOutputStream(new File(getCacheItemOutputPath(itemId)), append);
	}
	
	public FileInputStream getCacheItemInputStream(String itemId) throws FileNotFoundException {
		return new FileInputStream(new File(getCacheItemOutputPath(itemId)));
	}
	
	public boolean checkLogFileExist(String logName) {
		return new File(getLogFileOutputPath(logName)).exists();
	}
	
	/**
	 * Returns the first .log file, in whatever order listFiles yields, whose name starts with
	 * logName; "app" would also match "app2_…log". Otherwise it builds a new, not-yet-created path
	 * such as app_<millis>.log.
	 */
	public String getLogFileOutputPath(String logName) {
		String path = storageRoot.getAbsolutePath() + logPath;
		
		for (File f : logRoot.listFiles(new LogFileFilter(this))) {
		    if (f.getName().startsWith(logName)) {
		        return f.getAbsolutePath();
		    }
		}
		
		return path + logName + "_" + System.currentTimeMillis() + ".log";
	}
	
	/**
	 * Appends. Once the timestamped file exists, later calls find it by prefix and keep writing to
	 * the same file.
	 */
	public FileOutputStream getLogFileOutputSteam(String logName) throws FileNotFoundException {
		return new FileOutputStream(getLogFileOutputPath(logName), true);
	}
	
	/**
	 * Compresses the log into a sibling .gz file and returns it, or returns null when no log
	 * exists or compression fails. The .gz name does not end in .log, so the filter keeps it out
	 * of later lookups.
	 */
	public File getLogFileForUpload(String logName) {
		if (new File(getLogFileOutputPath(logName)).exists()) {
			try {
				outputStream = new GZIPOutputStream(new FileOutputStream(getLogFileOutputPath(logName) + ".gz"));
				inputStream = new FileInputStream(getLogFileOutputPath(logName));
				
				int byteRead = 0 ;
		        byte[] buffer = new byte[1024] ;
		        // read returns -1 at end of stream, and the loop also stops on a 0-byte read.
		        while ((byteRead = inputStream.read(buffer)) > 0) {
		        	outputStream.write(buffer, 0, byteRead);
		        }
			} catch (IOException e) {
				Log.e("SCStorageManager", "Failed to compress log file: " + logName, e);
				return null;
			} finally {
				try {
					inputStream.close();
				} catch (IOException _e) {
					
				}
				try {
					// finish writes any remaining compressed data and the gzip trailer before the
					// stream is closed.
					outputStream.finish();
				} catch (IOException _e) {
					
				}
				try {
					outputStream.close();
				} catch (IOException _e) {
					
				}
			}
			
			
			return new File(getLogFileOutputPath(logName) + ".gz");
		} else {
			return null;
		}
	}
	
	public boolean checkItemValidFile(String itemId) throws SQLException {
		File itemFile = new File(getCacheItemOutputPath(itemId));
		// The recorded size is 0 when no row exists, and File.length is 0 for a missing file, so a
		// missing row matches only an empty or absent file.
		long dataSize = dataManager.getItemSize(itemId);
		
		Log.d("SmartCache", "File Size: " + itemFile.length());
		Log.d("SmartCache", "Data File Size: " + dataSize);
		
		return itemFile.length() == dataSize;
	}
	
	public interface OnDownloadStateListener {
		void onDownloadError(String itemId);
		void onDownloadFinish(String itemId);
		void onDownloadProgress(String itemId, int progress);
	}
}
