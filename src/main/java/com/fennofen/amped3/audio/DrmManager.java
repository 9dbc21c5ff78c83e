/*
 * Holds one shared decoder that turns an encoded audio file into a decoded copy. getInstance
 * creates the instance once and resets its key on every call, so the most recent caller's key
 * governs the next decode. decodeDataSourceFile checks the paths and fires the start listener. It
 * then runs decodeGDDRM2, which verifies a five-byte header and XORs a sparse set of bytes with
 * the prepared key. Finally it fires either the complete or the error listener and returns whether
 * the decode succeeded.
 */
package com.fennofen.amped3.audio;

import android.text.TextUtils;

import com.fennofen.amped3.logging.DebugLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class DrmManager {
	
	private static final String TAG = "DrmManager";
	
	private static final int KEY_LENGTH = 16;
	private DrmManager$OnDecodeCompleteListener onDecodeCompleteListener;
	private DrmManager$OnDecodeErrorListener onDecodeErrorListener;
	private DrmManager$OnDecodeStartListener onDecodeStartListener;
	/**
	 * Target length used by prepareKey. It is set only here, at KEY_LENGTH.
	 */
	private int keyLength = KEY_LENGTH;
		
	private static DrmManager instance;
	
	private String mKey;
	
	public static DrmManager getInstance(String key) {
		if (instance == null) {
			instance = new DrmManager();
		}
		instance.setKey(key);
		return instance;
	}
	
	public void setKey(String key) {
		mKey = prepareKey(key);
	}
	
	/**
	 * Normalises the key to 16 characters, then moves its last two characters to the front.
	 * Example: "12345" is padded to eleven zeros plus "12345", then becomes "45" plus that, cut to
	 * "4500000000000123". An empty or null key yields an empty string.
	 */
	private String prepareKey(String key) {
		String newKey = "";
		if (TextUtils.isEmpty(key)) {
			return "";
		} else {
			// Longer keys keep their trailing 16 characters, so an 18-character key drops its
			// first two.
			int padLen = key.length() - keyLength;
			if (padLen > 0) {
				// takes the last KEY_LENGTH of characters
				key = key.substring(padLen);
			} else if (padLen < 0){
				// pads the key if its shorter than KEY_LENGTH
				for (int i = 0; i < -padLen; i++) {
					key = "0" + key;
				}
			}
			newKey = key.substring(key.length() - 2) + key;
			newKey = newKey.substring(0, 16);
		}
	
		return newKey;
	}
	/**
	 * Throws IOException only for empty paths, before any listener fires. Failures during the
	 * decode (missing source, wrong header, read or write errors) go to the error listener and
	 * return false; true means the complete listener was fired.
	 */
	public boolean decodeDataSourceFile(String src, String dest)
			throws IOException {

		if (TextUtils.isEmpty(src) || TextUtils.isEmpty(dest)) {
			throw new IOException();
		}

		if (onDecodeStartListener != null)
			onDecodeStartListener.onDecodeStart();
		try {
			File in = new File(src);
			File out = new File(dest);

			if (in.exists()) {
				
				decode(in, out);
			} else {
				if (onDecodeErrorListener != null)
					onDecodeErrorListener.onDecodeError(new Exception(
							"Not Found"));
				return false;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			if (onDecodeErrorListener != null)
				onDecodeErrorListener.onDecodeError(ex);
			return false;
		}
		if (onDecodeCompleteListener != null)
			onDecodeCompleteListener.onDecodeComplete();

		return true;

	}

	private void decode(File in, File out) {
		decodeGDDRM2(in, out);
	}

	/**
	 * Any exception, including a header mismatch, is rethrown as a RuntimeException, and the
	 * finally block closes both streams.
	 */
	private void decodeGDDRM2(File in, File out) {
		DebugLog.debug(getClass().getName(), "decodeGDDRM2");
		String newKey = mKey;
		byte[] header = { 71, 68, 86, 48, 49};
		BufferedInputStream bi = null;
		FileOutputStream fo = null;
		try {
			if (in != null && out != null) {
				bi = new BufferedInputStream(new FileInputStream(in), 50000);
				if (!out.exists() || !out.isFile())
					out.createNewFile();
				// Opened without append, so an existing destination is overwritten.
				fo = new FileOutputStream(out, false);
				int p, i = 0;
				int offset = 50;
				byte[] buff = new byte[10 * offset];
				byte[] h = new byte[header.length];
				// Consumes the header so it is not copied to the output.
				bi.read(h);
				if (!Arrays.equals(h, header)) {
					throw new IOException("Incorrect file format");
				}
				while ((p = bi.read(buff)) != -1) {

					// Only every 50th byte of each read is XORed, counting from the start of that
					// read, and the key position i carries over between reads. Example: a full
					// 500-byte read changes bytes 0, 50, ..., 450 and advances i by ten, wrapping
					// at the key length.
					for (int j = 0; j < p; j = j + offset) {
						// With an empty key, charAt throws here as soon as any data follows the
						// header, and the caller reports that as a failed decode.
						buff[j] = (byte) (buff[j] ^ newKey.charAt(i));
						i++;
						i = i % newKey.length();
					}

					fo.write(buff, 0, p);
				}
				fo.flush();
			} else {
				
				throw new IOException();
			}

		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} finally {
			// Close failures are only logged, so they never replace the result or an exception
			// already in flight.
			try {
				if (bi != null) {
					bi.close();
				}
			} catch (Exception e) {
				DebugLog.warn(TAG, "decodeGDDRM2 exception:"+e.toString());
			}
			try {
				if (fo != null) {
					fo.close();
				}
			} catch (Exception e) {
				DebugLog.warn(TAG, "decodeGDDRM2 exception:"+e.toString());
			}

		}
	}

	/**
	 * Passing null stops notifications, since every call site null-checks the listener before
	 * firing it.
	 */
	public void setOnDecodeCompleteListener(
			DrmManager$OnDecodeCompleteListener onDecodeCompleteListener) {
		this.onDecodeCompleteListener = onDecodeCompleteListener;
	}

	public void setOnDecodeErrorListener(
			DrmManager$OnDecodeErrorListener onDecodeErrorListener) {
		this.onDecodeErrorListener = onDecodeErrorListener;
	}

	public void setOnDecodeStartListener(
			DrmManager$OnDecodeStartListener onDecodeStartListener) {
		this.onDecodeStartListener = onDecodeStartListener;
	}

}
