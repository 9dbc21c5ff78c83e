/*
 * Receives the SDK's result and error events for one SongIdentifier and posts the matching
 * finishing task through TaskRunner.postToMain. Events that arrive while searching is false, after
 * cancel or a failed start, are dropped.
 */
package com.fennofen.amped3.songId.search;

import android.util.Log;

import com.fennofen.amped3.util.TaskRunner;
import com.miderio.android.sdk.v1.MusicSearch.MusicSearchListener;

class SearchListener implements MusicSearchListener {
    final SongIdentifier searcher;

    SearchListener(SongIdentifier searcher) {
        this.searcher = searcher;
    }

    @Override
    public void onSearchComplete(String rawResult) {
        Log.i("MideRioUtil", "checkRawResult" + rawResult);
        if (this.searcher.searching) {

            //xml parser
            this.searcher.parseResult(rawResult);
            
            TaskRunner.getInstance().postToMain(new SearchCompleteTask(this));
        }
    }

    @Override
    public void onSearchError(Exception e) {
        if (this.searcher.searching) {
            TaskRunner.getInstance().postToMain(new SearchErrorTask(this, e));
        }
    }
}
