/*
 * Callback that receives the exception when a DrmManager decode fails.
 */
package com.fennofen.amped3.audio;

public interface DrmManager$OnDecodeErrorListener {
	public void onDecodeError(Exception error);
}
