/*
 * Accepts any file name ending in ".log", so a directory listing returns only log files; the
 * stored storage manager is never read.
 */
package com.fennofen.amped3.audio.smartcache.managers;

import java.io.File;
import java.io.FilenameFilter;

class LogFileFilter implements FilenameFilter {
	final SCStorageManager storageManager;
	
	LogFileFilter(SCStorageManager storageManager) {
		this.storageManager = storageManager;
	}
	
    @Override
    public boolean accept(File dir, String fileName) {
        return fileName.endsWith(".log");
    }
}
