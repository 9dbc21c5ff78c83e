/*
 * Creates voice search sessions that record from a caller-supplied AudioRecord and use a fixed
 * endpoint and user agent, both checked non-null when the factory is built.
 */
package com.miderio.android.sdk.v1;

import android.media.AudioRecord;

import com.miderio.android.sdk.v1.resync.RecordingVoiceSearch;

import java.net.URI;

public class VoiceSearchFactory {
        private final URI endpoint;
        private final String userAgent;

        public VoiceSearchFactory(URI endpoint, String userAgent) {
            if (endpoint == null) {
                throw new IllegalArgumentException("endpoint can't be null");
            }

            if (userAgent == null) {
                throw new IllegalArgumentException("user_agent can't be null");
            }

            this.endpoint = endpoint;
            this.userAgent = userAgent;
        }

        /**
         * The AudioRecord is passed on without checks, and each call builds a new
         * RecordingVoiceSearch.
         */
        public VoiceSearch newVoiceSearch(final AudioRecord audioRecord) {

            return new RecordingVoiceSearch(endpoint, userAgent, audioRecord);


        }
}
