/*
 * Ends a search that ran too long: releases the search, recorder and pending timeout, then reports
 * onSearchFail.
 */
package com.fennofen.amped3.songId.search;

class SearchTimeoutTask implements Runnable {
    final SongIdentifier searcher;

    SearchTimeoutTask(final SongIdentifier searcher) {
        this.searcher = searcher;
    }

    @Override
    public void run() {
        this.searcher.releaseResources();

        if (this.searcher.callback != null) {
            this.searcher.callback.onSearchFail();
        }
    }
}
