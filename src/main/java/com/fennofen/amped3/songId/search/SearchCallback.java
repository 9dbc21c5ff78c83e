/*
 * Receives search lifecycle events: start, completion, error message and failure.
 */
package com.fennofen.amped3.songId.search;

public interface SearchCallback {

    void onSearchStart();

    void onSearchComplete();

    void onSearchError(String message);

    void onSearchFail();

}
