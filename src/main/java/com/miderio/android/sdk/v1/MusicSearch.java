/*
 * Contract for a music search session: set a listener, call search, then stopRecording or abort;
 * the result arrives as a string or an exception.
 */
package com.miderio.android.sdk.v1;

public interface MusicSearch {

    interface MusicSearchListener {
        void onSearchComplete(String resyncResult);

        void onSearchError(Exception e);
    }

    void setMusicSearchListener(final MusicSearchListener listener);

    void search() throws MusicSearchException;

    void stopRecording() throws MusicSearchException;

    void abort();

}
