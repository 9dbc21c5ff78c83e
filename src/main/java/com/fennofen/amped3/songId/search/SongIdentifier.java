/*
 * Runs one song-identification search at a time through the SDK. startSearch builds the search
 * factory, opens a recorder, starts the search and schedules two Handler tasks: a stop after 10
 * seconds and a failure timeout after 20. SearchListener parses the XML reply into searchResult
 * with parseResult, then posts SearchCompleteTask or SearchErrorTask to finish. The
 * package-visible fields handler, callback, searching, musicSearch and audioRecord are state
 * shared with those task classes, and cancel and the finishing tasks remove the pending tasks so
 * they do not fire after a search ends.
 */
package com.fennofen.amped3.songId.search;

import android.content.Context;
import android.media.AudioRecord;
import android.os.Handler;
import android.provider.Settings;

import com.fennofen.amped3.AppConfig;
import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.songId.model.ResultParser;
import com.fennofen.amped3.songId.model.SearchConfig;
import com.fennofen.amped3.songId.model.SearchResult;
import com.miderio.android.sdk.v1.AudioRecordFactory;
import com.miderio.android.sdk.v1.AudioRecordFactory.AudioRecordException;
import com.miderio.android.sdk.v1.MusicSearch;
import com.miderio.android.sdk.v1.MusicSearchException;
import com.miderio.android.sdk.v1.MusicSearchFactory;

import java.io.IOException;
import java.io.StringReader;
import java.net.URI;
import java.net.URISyntaxException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SongIdentifier {
    /**
     * new Handler() binds to the looper of the constructing thread, so an instance has to be
     * created on a thread with a Looper; the stop and timeout tasks run there.
     */
    final Handler handler = new Handler();

    static final int SEARCH_TIMEOUT = 20 * 1000;
    static final int STOP_TIMEOUT = 10 * 1000;
    private final Context context;
    private XmlPullParserFactory pullParserFactory;
    private ResultParser resultParser;
    private SearchResult searchResult;

    private MusicSearchFactory musicSearchFactory;
    SearchCallback callback;
    /**
     * Set at the end of startSearch from whether musicSearch exists and cleared by cancel;
     * SearchListener ignores SDK events while it is false.
     */
    boolean searching;
    final Runnable timeoutTask = new SearchTimeoutTask(this);
    final Runnable stopTask = new StopRecordingTask(this);
    MusicSearch musicSearch;
    AudioRecord audioRecord;

    public SongIdentifier(Context context) {
        this.context = context;
    }

    public void stopRecording() {
        stopTask.run();
    }

    /**
     * Both pending tasks are removed before releasing so neither fires on a cancelled search, and
     * clearing searching makes late SDK results be ignored.
     */
    public void cancel() {
        handler.removeCallbacks(timeoutTask);
        handler.removeCallbacks(stopTask);

        releaseResources();

        searching = false;
    }

    public void startSearch() {
        try {
            configureFactory();

            // Any earlier search and its pending tasks are cleared first, so a new start replaces
            // an earlier search rather than running beside it.
            handler.removeCallbacks(stopTask);
            handler.removeCallbacks(timeoutTask);
            releaseResources();
            audioRecord = AudioRecordFactory.newInstance();
            musicSearch = musicSearchFactory.newMusicSearch(context, audioRecord);
            musicSearch.setMusicSearchListener(new SearchListener(this));
            musicSearch.search();
            // When stopTask runs at 10 seconds it removes timeoutTask, so the 20-second timeout
            // fires only if the stop task has not run.
            handler.postDelayed(stopTask, STOP_TIMEOUT); // 10 SECONDS
            handler.postDelayed(timeoutTask, SEARCH_TIMEOUT); // 20 SECONDS
            if (callback != null) {
                callback.onSearchStart();
            }
        } catch (AudioRecordException e) {
            e.printStackTrace();
            releaseResources();
        } catch (MusicSearchException e) {
            e.printStackTrace();
            releaseResources();
        } catch (URISyntaxException e) {
            e.printStackTrace();
            releaseResources();
        } finally {
            searching = musicSearch != null;
            if (!searching && callback != null) {
                callback.onSearchFail();
            }
        }
    }

    public SearchResult getResult() {
        return searchResult;
    }

    /**
     * Rebuilds the endpoint URI and factory on every start; a malformed base URI throws
     * URISyntaxException, which startSearch treats as a failed start.
     */
    private void configureFactory() throws URISyntaxException {
        final URI MUSIC_SEARCH_ENDPOINT_URI = new URI(AppConfig.Endpoints.BASE + "v2/?method=search&type=identify");
        DebugLog.debug("MideRioUtil", "MusicSearch endpoint: " + MUSIC_SEARCH_ENDPOINT_URI.toString());


        // The device's ANDROID_ID replaces the {UID} token, and the result overwrites the static
        // SearchConfig.userAgent.
        final String android_id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        SearchConfig.userAgent = "AppNumber=YOUR_APP_NUMBER AppVersion=1.0.0 COUNTRY=us UID={UID} LANG=en_US"
                .replace("{UID}", android_id);


        DebugLog.error("MideRioUtil", "Globals android_id: " + android_id);
        DebugLog.error("MideRioUtil", "Globals USER_AGENT: " + SearchConfig.userAgent);


        musicSearchFactory = new MusicSearchFactory(MUSIC_SEARCH_ENDPOINT_URI, SearchConfig.userAgent);
    }

    /**
     * Aborts the running search, releases the recorder and cancels the timeout.
     */
    final void releaseResources() {
        if (musicSearch != null) {
            musicSearch.abort();
            musicSearch = null;
        }

        if (audioRecord != null) {
            audioRecord.release();
        }

        // Only timeoutTask is removed here; cancel and startSearch remove stopTask themselves.
        handler.removeCallbacks(timeoutTask);
    }

    /**
     * searchResult is reset first and assigned only when parseSearchResult returns normally, so a
     * parse or IO exception, or a reply without the expected root element, leaves getResult
     * returning null.
     */
    void parseResult(String xmlString) {
        searchResult = null;
        try {
            pullParserFactory = XmlPullParserFactory.newInstance();
            pullParserFactory.setNamespaceAware(true);

            resultParser = new ResultParser();


            XmlPullParser parser = pullParserFactory.newPullParser();
            parser.setInput(new StringReader(xmlString));
            int eventType = parser.getEventType();
            // The outer scan only looks for the root start tag; after parseSearchResult returns on
            // the root end tag, next() carries on to END_DOCUMENT, and other events are only
            // printed.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_DOCUMENT) {
                    System.out.println("Start document");
                } else if (eventType == XmlPullParser.START_TAG) {
                    if (parser.getName().equalsIgnoreCase("melodis")) {

                        searchResult = resultParser.parseSearchResult(parser);

                    }
                    System.out.println("Start tag " + parser.getName());
                } else if (eventType == XmlPullParser.END_TAG) {
                    System.out.println("End tag " + parser.getName());
                } else if (eventType == XmlPullParser.TEXT) {
                    System.out.println("Text " + parser.getText());
                }
                eventType = parser.next();
            }
            System.out.println("End document");
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * May be null; every place that calls the callback checks for null first.
     */
    public void setCallback(SearchCallback callback) {
        this.callback = callback;
    }
}
