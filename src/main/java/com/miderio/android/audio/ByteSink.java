/*
 * Marker subtype of ByteDestination that adds no methods.
 */
package com.miderio.android.audio;

public interface ByteSink extends ByteDestination {

}
