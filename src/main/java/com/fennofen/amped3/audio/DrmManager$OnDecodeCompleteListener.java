/*
 * Callback fired after DrmManager finishes decoding a file successfully.
 */
package com.fennofen.amped3.audio;

public interface DrmManager$OnDecodeCompleteListener {
	public void onDecodeComplete();
}
