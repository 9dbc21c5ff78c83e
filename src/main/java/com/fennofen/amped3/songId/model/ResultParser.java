/*
 * Turns the XML identification reply into a SearchResult by walking a pull parser down through
 * nested elements. parseSearchResult is entered with the parser on the root element's start tag
 * and copies its paging attributes. It then hands off to a chain of loops: root, track_name_group,
 * artist_name_group, tracks, track. Each loop advances with next() until the end tag of its own
 * element and returns with the parser left on that end tag (or at END_DOCUMENT), so its caller's
 * next() moves past it. Every method fills the one SearchResult passed down, and names are
 * compared ignoring case.
 */
package com.fennofen.amped3.songId.model;

import android.util.Log;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ResultParser {
    /**
     * Parses {@link SearchResult} response, which has the following elements: - search_id - total_records - total_pages
     * - current_pages - records_start - records_end - records_per_page - track_name_group - artist_name_group - tracks
     * * - {@link Track}
     *
     */
    public SearchResult parseSearchResult(final XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
        // The parser must be on the root start tag here, because attributes are read from the
        // current event; on any other event getAttributeCount returns -1 and the loop reads
        // nothing.
        final SearchResult searchResult = new SearchResult();
        int attrsCount = xmlPullParser.getAttributeCount();
        // Unknown attributes are skipped, and values are kept as raw strings, so a total_records
        // of "25" stays the text "25" and is never converted to a number.
        for (int i = 0; i < attrsCount; i++) {
            String name = xmlPullParser.getAttributeName(i);
            if (name.equalsIgnoreCase(SEARCH_ID)) {
                searchResult.searchId = xmlPullParser.getAttributeValue(i);
                Log.i("Binder", "checkAttr search_id" + searchResult.searchId);
            } else if (name.equalsIgnoreCase(TOTAL_RECORDS)) {
                searchResult.totalRecords = xmlPullParser.getAttributeValue(i);
                Log.i("Binder", "checkAttr total_records" + searchResult.totalRecords);
            } else if (name.equalsIgnoreCase(TOTAL_PAGES)) {
                searchResult.totalPages = xmlPullParser.getAttributeValue(i);
                Log.i("Binder", "checkAttr total_pages" + searchResult.totalPages);
            } else if (name.equalsIgnoreCase(CURRENT_PAGES)) {
                searchResult.currentPage = xmlPullParser.getAttributeValue(i);
                Log.i("Binder", "checkAttr current_pages" + searchResult.currentPage);
            } else if (name.equalsIgnoreCase(RECORDS_START)) {
                searchResult.recordsStart = xmlPullParser.getAttributeValue(i);
                Log.i("Binder", "checkAttr records_start" + searchResult.recordsStart);
            } else if (name.equalsIgnoreCase(RECORDS_END)) {
                searchResult.recordsEnd = xmlPullParser.getAttributeValue(i);
                Log.i("Binder", "checkAttr records_end" + searchResult.recordsEnd);
            } else if (name.equalsIgnoreCase(RECORDS_PER_PAGE)) {
                searchResult.recordsPerPage = xmlPullParser.getAttributeValue(i);
                Log.i("Binder", "checkAttr records_per_page" + searchResult.recordsPerPage);
            }
        }
        // Parsing continues from the same root start tag, so the walk begins before any of the
        // root's children have been consumed.
        parseMelodis(searchResult, xmlPullParser);
        return searchResult;
    }

    /**
     * Walks the root element's content until its end tag; only track_name_group children are
     * parsed, a messages start tag is only logged, and reaching END_DOCUMENT first returns with
     * whatever was filled so far.
     */
    private void parseMelodis(SearchResult searchResult, final XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {

        int eventType = xmlPullParser.getEventType();

        while (!(eventType == XmlPullParser.END_TAG && xmlPullParser.getName().equalsIgnoreCase("melodis"))) {

            if (eventType == XmlPullParser.END_DOCUMENT) {
                Log.i("Binder", "checkEndOfDocument");
                return;
            }

            if (eventType == XmlPullParser.START_TAG && xmlPullParser.getName().equalsIgnoreCase("messages")) {
                Log.i("Binder", "checkStartMessageTag");
            } else if (eventType == XmlPullParser.START_TAG && xmlPullParser.getName().equalsIgnoreCase(TRACK_NAME_GROUP)) {
                Log.i("Binder", "checkStartTrackNameGroupTag");
                // Returns with the parser on the group's end tag, which the next() below moves
                // past; a second group would replace the trackName, artist and trackList set by
                // the first.
                parseTrackNameGroup(searchResult, xmlPullParser);
            }

            eventType = xmlPullParser.next();
        }
        Log.i("Binder", "checkEndMeoldisTag");
    }

    /**
     * Entered on the track_name_group start tag, so the first pass of the loop sees that very tag,
     * reads the track name from its attributes and descends into the artist group.
     */
    private void parseTrackNameGroup(SearchResult searchResult, XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {


        int eventType = xmlPullParser.getEventType();

        while (!(eventType == XmlPullParser.END_TAG && xmlPullParser.getName().equalsIgnoreCase(TRACK_NAME_GROUP))) {

            if (eventType == XmlPullParser.END_DOCUMENT) {
                Log.i("Binder", "checkEndOfDocument");
                return;
            }

            if (eventType == XmlPullParser.START_TAG && xmlPullParser.getName().equalsIgnoreCase(TRACK_NAME_GROUP)) {
                Log.i("Binder", "checkStartTrackNameGroupTag");
                parseTrackName(searchResult, xmlPullParser);
                // parseArtistNameGroup starts from this same start tag and skips forward on its
                // own until it meets an artist_name_group start tag.
                parseArtistNameGroup(searchResult, xmlPullParser);
            }

            eventType = xmlPullParser.next();
        }
        Log.i("Binder", "checkEndTrackNameGroupTag");
    }

    /**
     * Always installs a fresh TrackName; if no track_name attribute is present, its name stays
     * null.
     */
    private void parseTrackName(SearchResult searchResult, final XmlPullParser xmlPullParser) {
        searchResult.trackName = new TrackName();
        int attrsCount = xmlPullParser.getAttributeCount();
        for (int i = 0; i < attrsCount; i++) {
            String name = xmlPullParser.getAttributeName(i);
            if (name.equalsIgnoreCase(TRACK_NAME)) {
                searchResult.trackName.name = xmlPullParser.getAttributeValue(i);
            }
        }
        Log.i("Binder", "checkTrackName" + searchResult.trackName.name);
    }

    /**
     * Skips events until an artist_name_group start tag, takes the artist name from it, then reads
     * the tracks beneath it, returning at that group's end tag.
     */
    private void parseArtistNameGroup(SearchResult searchResult, final XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {


        int eventType = xmlPullParser.getEventType();

        while (!(eventType == XmlPullParser.END_TAG && xmlPullParser.getName().equalsIgnoreCase(ARTIST_NAME_GROUP))) {

            if (eventType == XmlPullParser.END_DOCUMENT) {
                Log.i("Binder", "checkEndOfDocument");
                return;
            }

            if (eventType == XmlPullParser.START_TAG && xmlPullParser.getName().equalsIgnoreCase(ARTIST_NAME_GROUP)) {
                Log.i("Binder", "checkStartArtistNameGroup");
                parseArtistName(searchResult, xmlPullParser);
                parseTracks(searchResult, xmlPullParser);
            }

            eventType = xmlPullParser.next();
        }

        Log.i("Binder", "checkEndArtistNameGroupTag");
    }

    /**
     * Like parseTrackName, always installs a new Artist whose name stays null when the artist_name
     * attribute is missing.
     */
    private void parseArtistName(SearchResult searchResult, final XmlPullParser xmlPullParser) {
        searchResult.artist = new Artist();
        int attrsCount = xmlPullParser.getAttributeCount();
        for (int i = 0; i < attrsCount; i++) {
            String name = xmlPullParser.getAttributeName(i);
            if (name.equalsIgnoreCase(ARTIST_NAME)) {
                searchResult.artist.name = xmlPullParser.getAttributeValue(i);
            }
        }
        Log.i("Binder", "checkArtistName" + searchResult.artist.name);
    }

    /**
     * Collects Track objects until the tracks end tag; the tracks start tag creates a new
     * TrackList, which has to exist before the first track start tag because each parsed track is
     * added to it.
     */
    private void parseTracks(SearchResult searchResult, final XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {

        int eventType = xmlPullParser.getEventType();

        while (!(eventType == XmlPullParser.END_TAG && xmlPullParser.getName().equalsIgnoreCase(SONG_TRACKS_TTAG))) {

            if (eventType == XmlPullParser.END_DOCUMENT) {
                Log.i("Binder", "checkEndOfDocument");
                return;
            }

            if (eventType == XmlPullParser.START_TAG && xmlPullParser.getName().equalsIgnoreCase(SONG_TRACKS_TTAG)) {
                Log.i("Binder", "checkStartTrackListTag");
                searchResult.trackList = new TrackList();
            }

            if (eventType == XmlPullParser.START_TAG && xmlPullParser.getName().equalsIgnoreCase(TRACK_TAG)) {
                Log.i("Binder", "checkStartTrackTag");
                final Track track = new Track();
                // parseTrack consumes everything up to the track end tag, so the track's child
                // elements never reach this loop.
                parseTrack(track, searchResult, xmlPullParser);
                searchResult.trackList.tracks.add(track);
            }

            if (eventType == XmlPullParser.START_TAG && xmlPullParser.getName().equalsIgnoreCase(SONG_ARTISTS_TAG)) {
                parseArtists(searchResult, xmlPullParser);
            }

            eventType = xmlPullParser.next();
        }
        Log.i("Binder", "checkEndTrackListTag");
    }

    private void parseArtists(SearchResult searchResult, XmlPullParser xmlPullParser) {

    }

    /**
     * Reads album fields from the track start tag and from any start tag nested inside it, looping
     * until the track end tag; non-start-tag events report -1 attributes, so only start tags
     * contribute, and a later matching attribute overwrites an earlier one.
     */
    private void parseTrack(Track track, SearchResult searchResult, final XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {

        int eventType = xmlPullParser.getEventType();

        while (!(eventType == XmlPullParser.END_TAG && xmlPullParser.getName().equalsIgnoreCase("track"))) {
            int attrsCount = xmlPullParser.getAttributeCount();
            Log.i("Binder", "checkTrackAttrCount:" + attrsCount);
            for (int i = 0; i < attrsCount; i++) {
                String name = xmlPullParser.getAttributeName(i);
                if (name.equalsIgnoreCase(ALBUM_IMAGE_URI)) {
                    track.imagePath = xmlPullParser.getAttributeValue(i);
                    Log.i("Binder", "checkAttr album_primary_image: " + track.imagePath);
                } else if (name.equalsIgnoreCase(ALBUM_NAME)) {
                    track.albumName = xmlPullParser.getAttributeValue(i);
                    Log.i("Binder", "checkAttr album_name: " + track.albumName);
                }
            }
            eventType = xmlPullParser.next();
        }
    }

    /**
     * Element and attribute names from the reply, all matched with equalsIgnoreCase.
     */
    private static final String SEARCH_ID = "search_id";
    private static final String TOTAL_RECORDS = "total_records";
    private static final String TOTAL_PAGES = "total_pages";
    private static final String CURRENT_PAGES = "current_pages";
    private static final String RECORDS_START = "records_start";
    private static final String RECORDS_END = "records_end";
    private static final String RECORDS_PER_PAGE = "records_per_page";
    private static final String TRACK_NAME_GROUP = "track_name_group";
    private static final String ARTIST_NAME_GROUP = "artist_name_group";
    private static final String SONG_TRACKS_TTAG = "tracks";
    private static final String TRACK_TAG = "track";
    private static final String TRACK_NAME = "track_name";
    private static final String ARTIST_NAME = "artist_name";
    private static final String ALBUM_NAME = "album_name";
    private static final String ALBUM_IMAGE_URI = "album_primary_image";
    private static final String SONG_ARTISTS_TAG = "artists";
}
