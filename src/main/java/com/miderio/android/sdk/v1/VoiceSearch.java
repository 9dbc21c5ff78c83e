/*
 * Contract for a voice search session: set a listener, call search, then stopRecording or abort;
 * the result arrives as a string or an exception.
 */
package com.miderio.android.sdk.v1;

public interface VoiceSearch {

    interface VoiceSearchListener {
        void onSearchComplete(String resyncResult);

        void onSearchError(Exception e);
    }

    void setVoiceSearchListener(final VoiceSearchListener listener);

    void search() throws VoiceSearchException;

    void stopRecording();

    void abort();

}
