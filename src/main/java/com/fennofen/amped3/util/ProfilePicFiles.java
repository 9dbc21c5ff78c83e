/*
 * Builds the file paths for the profile picture and its temporary copy, both in the app's cache
 * directory, preferring external storage when it is available.
 */
package com.fennofen.amped3.util;

import android.content.Context;

import java.io.File;

/**
 * Where the profile picture and the temporary picture (camera capture, crop source) are kept.
 */
public class ProfilePicFiles {

	private static Context appContext;
	private static ProfilePicFiles instance;

	public static void init(Context context) {
		appContext = context;
		instance = new ProfilePicFiles();
	}

	public static ProfilePicFiles getInstance() {
		if (instance == null) {
			instance = new ProfilePicFiles();
		}
		return instance;
	}

	private File getDir() {
		if (appContext == null) {
			// Without init there is no context, so the files go to the JVM's temp directory
			// instead.
			return new File(System.getProperty("java.io.tmpdir"));
		}
		File dir = appContext.getExternalCacheDir();
		return dir != null ? dir : appContext.getCacheDir();
	}

	public File getPicFile() {
		return new File(getDir(), "profile_pic.png");
	}

	public File getTempPicFile() {
		return new File(getDir(), "profile_pic_temp.png");
	}
}
