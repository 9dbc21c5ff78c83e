/*
 * Calls the song-ID search API on the test server through a MideRioApi built for the base
 * endpoint's v2 path and the search user agent. One test runs a text search for a catalogue
 * track's title and parses the returned XML into a SearchResult. The other asks for tour dates,
 * first for a known artist and then for an id no artist has.
 */
package com.miderio.android.sdk.v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fennofen.amped3.AppConfig;
import com.fennofen.amped3.songId.model.ResultParser;
import com.fennofen.amped3.songId.model.SearchConfig;
import com.fennofen.amped3.songId.model.SearchResult;
import com.fennofen.amped3.start.HostRunner;

import java.io.StringReader;
import java.net.URI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import stubs.server.State;

@RunWith(HostRunner.class)
public class MideRioApiTest {

    private final MideRioApi api = new MideRioApiFactory(URI.create(AppConfig.Endpoints.BASE + "v2/"),
            SearchConfig.userAgent).newMideRioApi();

    @Test
    public void textSearchFindsTheCatalogueTrackByTitle() throws Exception {
        State.Track track = HostRunner.server().state().catalogue.tracks.get(2);
        TextSearchRequest request = new TextSearchRequest();
        request.setSearchTerm(track.name);
        request.setTextType(TextSearchRequest.TextType.TRACK);
        // The search asks for the first page, with up to 5 records.
        request.setRecordsPerPage(5);
        request.setPageNumber(1);

        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        parser.setInput(new StringReader(api.exec(request)));
        // The loop skips to the first start tag, the document's root element, where
        // parseSearchResult begins reading.
        while (parser.next() != XmlPullParser.START_TAG) {
        }
        SearchResult result = new ResultParser().parseSearchResult(parser);

        // The parsed result carries the title that was searched for.
        assertEquals(track.name, result.getTrackName());
    }

    @Test
    public void tourDatesOfAnUnknownArtistAreAnError() throws Exception {
        GetArtistTourDatesRequest request = new GetArtistTourDatesRequest();
        request.setArtistId(String.valueOf(HostRunner.server().state().catalogue.artists.get(0).id));
        // A known artist answers with an empty tour_dates element.
        assertTrue(api.exec(request).contains("<tour_dates/>"));

        request.setArtistId("no-such-artist");
        // An unknown artist id answers with error text instead of tour dates.
        assertTrue(api.exec(request).contains("no such artist"));
    }
}
