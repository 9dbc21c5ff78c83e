/*
 * Plays the link of the first availability item through the activity, then caches that link
 * against the song given at construction. Null or empty responses and an empty link do nothing,
 * and duplicate responses go to an empty hook.
 */
package com.fennofen.amped3.ui.activity.base;

import android.text.TextUtils;

import com.fennofen.amped3.model.content.Song;
import com.fennofen.amped3.network.MyResponseListener;
import com.fennofen.amped3.network.model.json.ContentAvailability;

class SongLinkListener extends MyResponseListener {

    final MusicBaseFragmentActivity activity;
    final Song song;

    SongLinkListener(MusicBaseFragmentActivity musicBaseFragmentActivity, Song song) {
        activity = musicBaseFragmentActivity;
        this.song = song;
    }

    @Override
    public void duplicatedResponse(Object response, int caller) {
        onDuplicatedAvailability((ContentAvailability) response, caller);
    }

    @Override
    public void firstResponse(Object response) {
        playLink((ContentAvailability) response);
    }

    public void playLink(ContentAvailability availability) {
        if (availability != null && availability.getItems() != null && availability.getItems().length > 0) {
            // Only the first item is used; any later items are ignored.
            if (availability.getItems()[0] != null) {
                String link = availability.getItems()[0].getLink();
                if (!TextUtils.isEmpty(link)) {
                    // Playback starts before the song is cached, and the same non-empty link feeds
                    // both calls.
                    activity.playYouTubeLink(link);
                    activity.cacheSongWithYouTubeLink(song, link);
                }
            }
        }
    }

    public void onDuplicatedAvailability(ContentAvailability availability, int caller) {
    }
}
