package com.fennofen.amped3.ui.adapter;

import com.fennofen.amped3.model.content.Song;
import com.fennofen.amped3.model.converter.ContentMapper;
import com.fennofen.amped3.network.MyResponseListener;
import com.fennofen.amped3.network.model.json.GDItemArray;
import com.fennofen.amped3.ui.activity.base.MusicBaseFragmentActivity;

import java.util.List;

/**
 * Plays a playlist fetched from the network: the first GDItemArray response is mapped to songs
 * with ContentMapper using the adapter's context2. When that context is a
 * MusicBaseFragmentActivity, playback starts from the first song and then clearUserPreferences is
 * called. Duplicated responses go to a handler that does nothing.
 */
class SongPlaylistListener extends MyResponseListener {
    final BaseMusicDiaryAdapter adapter;

    SongPlaylistListener(BaseMusicDiaryAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void duplicatedResponse(Object response, int reqNo) {
        skipDuplicate((GDItemArray) response, reqNo);
    }

    @Override
    public void firstResponse(Object response) {
        playItems((GDItemArray) response);
    }

    public void playItems(GDItemArray response) {
        // A null response does nothing.
        if (response != null) {
            List<Song> songs = ContentMapper.songsFromGdItems(adapter.context2, response.getItems());
            // With any other kind of context the songs are built but not played.
            if (adapter.context2 instanceof MusicBaseFragmentActivity) {
                ((MusicBaseFragmentActivity) adapter.context2).play(songs, 0);
                ((MusicBaseFragmentActivity) adapter.context2).clearUserPreferences();
            }
        }
    }

    public void skipDuplicate(GDItemArray response, int reqNo) {
    }
}
