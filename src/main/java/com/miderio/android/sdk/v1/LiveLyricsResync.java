/*
 * Contract for a lyrics resync session: register a listener, call resync, then stopRecording or
 * abort; the outcome arrives as a string or an exception.
 */
package com.miderio.android.sdk.v1;

public interface LiveLyricsResync {

    interface LiveLyricsResyncListener {
        void onResyncComplete(String resyncResult);

        void onResyncError(Exception e);
    }

    void setLiveLyricsResyncListener(final LiveLyricsResyncListener listener);

    void resync() throws LiveLyricsResyncException;

    void stopRecording();

    void abort();

}
