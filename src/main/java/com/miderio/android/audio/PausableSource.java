/*
 * Extends ByteSource with a pause() operation that implementations define.
 */
package com.miderio.android.audio;

public interface PausableSource extends ByteSource {

    void pause();

}
