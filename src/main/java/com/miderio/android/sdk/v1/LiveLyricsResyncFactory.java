/*
 * Builds resync sessions for a fixed endpoint and user agent, optionally adding search_id,
 * resyncToken and offset to the endpoint's query. Those three values are stored on the factory by
 * the setters and are read only when a session is created, so the setters must be called first.
 * The AudioRecord variant always builds the extended URI. The InputStream variant uses the plain
 * endpoint unless both the search id and the token are set.
 */
package com.miderio.android.sdk.v1;

import android.content.Context;
import android.media.AudioRecord;

import com.miderio.android.sdk.v1.resync.RecordingResync;
import com.miderio.android.sdk.v1.resync.StreamResync;

import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;

public class LiveLyricsResyncFactory {
    private final URI endpoint;
    private final String userAgent;

    /**
     * Both start null; their setters reject null, so once a value is set it stays non-null.
     */
    private String searchId;
    private String resyncToken;
    /**
     * Defaults to 0.0 and is appended in Float's string form, for example offset=1.5.
     */
    private float offset;

    public LiveLyricsResyncFactory(URI endpoint, String userAgent) {
        if (endpoint == null) {
            throw new IllegalArgumentException("endpoint can't be null");
        }

        if (userAgent == null) {
            throw new IllegalArgumentException("user_agent can't be null");
        }

        this.endpoint = endpoint;
        this.userAgent = userAgent;
    }

    public void setSearchId(String searchId) {
        if (searchId == null) {
            throw new IllegalArgumentException("Search id can't be null");
        }
        this.searchId = searchId;
    }

    public void setResyncToken(String resyncToken) {
        if (resyncToken == null) {
            throw new IllegalArgumentException("Resync token can't be null");
        }
        this.resyncToken = resyncToken;
    }

    public void setOffset(float offset) {
        this.offset = offset;
    }

    /**
     * Always goes through buildResyncEndpoint, which passes searchId and resyncToken to
     * URLEncoder.encode, so both setters must have been called; the URI handed on may also be null
     * when rebuilding fails.
     */
    public LiveLyricsResync newLiveLyricsResync(Context context, final AudioRecord audioRecord) {
        URI resyncEndpoint = buildResyncEndpoint();

        return new RecordingResync(context, resyncEndpoint, userAgent, audioRecord);
    }

    public LiveLyricsResync newLiveLyricsResync(Context context, final InputStream inputStream, final int sampleRate, final boolean agcOn) {
        // When either value is missing, the unmodified endpoint is used and nothing is appended.
        URI resyncEndpoint = (searchId == null || resyncToken == null) ? endpoint : buildResyncEndpoint();
        return new StreamResync(context, resyncEndpoint, userAgent, inputStream, sampleRate, agcOn);
    }

    private URI buildResyncEndpoint() {
        final String rawQuery = endpoint.getRawQuery();
        // The existing raw query is kept, and each pair is appended with a leading '&'. For
        // example, query a=1 with id x, token y and offset 0 gives
        // a=1&search_id=x&resyncToken=y&offset=0.0. With no existing query the string starts with
        // '&'.
        final StringBuilder query = new StringBuilder(rawQuery == null ? "" : rawQuery);
        query.append("&search_id").append('=').append(URLEncoder.encode(searchId));
        query.append("&resyncToken").append('=').append(URLEncoder.encode(resyncToken));
        query.append("&offset").append('=').append(offset);

        URI resyncEndpoint = null;
        try {
            final String fragment = endpoint.getRawFragment();
            // Rebuilt from raw scheme, authority and path so the already-encoded parts are parsed
            // as they are; any fragment is carried over after '#'.
            resyncEndpoint = new URI(endpoint.getScheme() + "://" + endpoint.getRawAuthority() + endpoint.getRawPath()
                    + '?' + query + (fragment == null ? "" : "#" + fragment));
        } catch (URISyntaxException e) {
            // the endpoint is left null
        }
        // Null when the rebuilt string fails to parse, and that null is passed to the session
        // constructor.
        return resyncEndpoint;
    }

}
