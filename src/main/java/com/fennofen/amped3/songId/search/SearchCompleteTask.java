/*
 * Finishes a successful search once posted: it cancels the pending stop and timeout tasks on the
 * searcher's handler, notifies onSearchComplete, then drops the search and releases the recorder.
 * The search reference is cleared without calling abort, unlike releaseResources.
 */
package com.fennofen.amped3.songId.search;

class SearchCompleteTask implements Runnable {
    final SearchListener listener;

    SearchCompleteTask(SearchListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        this.listener.searcher.handler.removeCallbacks(this.listener.searcher.stopTask);
        this.listener.searcher.handler.removeCallbacks(this.listener.searcher.timeoutTask);

        if (this.listener.searcher.callback != null) {
            this.listener.searcher.callback.onSearchComplete();
        }

        this.listener.searcher.musicSearch = null;

        if (this.listener.searcher.audioRecord != null) {
            this.listener.searcher.audioRecord.release();
        }
    }
}
