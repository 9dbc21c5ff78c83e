/*
 * Ends a search that the SDK reported as failed, in the same steps as SearchCompleteTask: it
 * cancels the pending stop and timeout tasks, passes the exception's message to onSearchError,
 * then clears the search and releases the recorder.
 */
package com.fennofen.amped3.songId.search;

class SearchErrorTask implements Runnable {
    final SearchListener listener;
    final Exception error;

    SearchErrorTask(SearchListener listener, Exception error) {
        this.listener = listener;
        this.error = error;
    }

    @Override
    public void run() {
        this.listener.searcher.handler.removeCallbacks(this.listener.searcher.stopTask);
        this.listener.searcher.handler.removeCallbacks(this.listener.searcher.timeoutTask);

        if (this.listener.searcher.callback != null) {
            // Throwable.getMessage can return null, so the callback may receive a null message.
            this.listener.searcher.callback.onSearchError(this.error.getMessage());
        }

        this.listener.searcher.musicSearch = null;

        if (this.listener.searcher.audioRecord != null) {
            this.listener.searcher.audioRecord.release();
        }
    }
}
