/*
 * Holds a static user agent string that SongIdentifier.configureFactory overwrites before each
 * search.
 */
package com.fennofen.amped3.songId.model;

public class SearchConfig {

    public static String userAgent = "AppNumber=500 AppVersion=1.0.0 COUNTRY=us UID=0000000000000000 LANG=en_US";


}
