package com.fennofen.amped3.ui.adapter;

import com.fennofen.amped3.network.MyResponseListener;
import com.fennofen.amped3.network.model.json.musicdiary.MusicDiaryComments;

/**
 * Receives the comments for one diary row through MyResponseListener, which separates the first
 * response from duplicated ones. A first response is stored for the row and expands it, and
 * duplicates go to a handler that does nothing.
 */
class CommentsResponseListener extends MyResponseListener {
    final BaseMusicDiaryAdapter adapter;
    final int position;

    CommentsResponseListener(BaseMusicDiaryAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void duplicatedResponse(Object response, int reqNo) {
        skipDuplicate((MusicDiaryComments) response, reqNo);
    }

    @Override
    public void firstResponse(Object response) {
        applyComments((MusicDiaryComments) response);
    }

    public void applyComments(MusicDiaryComments response) {
        // Both lists must already hold an entry at position, or List.set throws
        // IndexOutOfBoundsException.
        adapter.commentsList.set(position, response);
        adapter.expandedFlags.set(position, true);

        // Refresh comes after both lists are updated so the redrawn row sees the comments and the
        // expanded flag together.
        adapter.notifyDataSetChanged();
    }

    public void skipDuplicate(MusicDiaryComments response, int reqNo) {
    }
}
