/*
 * Declares an empty package-private class with no members.
 */
package com.fennofen.amped3.songId.search;

class SearchHelper {}
