/*
 * Callback fired just before DrmManager begins a decode attempt.
 */
package com.fennofen.amped3.audio;

public interface DrmManager$OnDecodeStartListener {
	public void onDecodeStart();

}
