/*
 * Runnable that turns fetched items into songs and appends them to the service's current playlist.
 * Each song gets a sequence number placed after the songs already stored. It is then saved,
 * reported to two analytics trackers and announced through onSongAdded. Afterwards the stored
 * playlist's track count is updated, and if the playlist is marked downloaded, the new songs are
 * passed to downloadSongs.
 */
package com.fennofen.amped3.service;

import com.fennofen.amped3.analytics.BmatEventSender;
import com.fennofen.amped3.analytics.BmatEventType;
import com.fennofen.amped3.data.DbManager;
import com.fennofen.amped3.model.content.Playlist;
import com.fennofen.amped3.model.content.Song;
import com.fennofen.amped3.model.converter.ContentMapper;
import com.fennofen.amped3.network.model.json.GDItem;
import com.fennofen.amped3.report.MixpanelTracker;
import com.fennofen.amped3.util.StringUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class AddSongsTask implements Runnable {
    final GDItem[] items;
    final AddToPlaylistService service;

    AddSongsTask(AddToPlaylistService service, GDItem[] items) {
        this.service = service;
        this.items = items;
    }

    @Override
    public void run() {
        List<Song> songs = ContentMapper.songsFromGdItems(service, items);
        // A null or empty song list leaves the playlist and the database untouched.
        if (songs != null && songs.size() > 0) {
            Playlist loadedPlaylist = DbManager.getInstance().getPlaylist(service.playlistId);
            // originalSize counts the comma-separated ids already stored; for example, stored
            // items "a,b,c" give 3, so three new songs take sequences 3, 4 and 5.
            int originalSize = 0;
            if (loadedPlaylist != null && loadedPlaylist.getItems() != null) {

                List<String> ids = StringUtil.split(loadedPlaylist.getItems(), ",");

                originalSize = ids != null ? ids.size() : 0;

            }

            for (int i = 0; i < songs.size(); i++) {
                Song song = songs.get(i);
                if (song == null) {
                    song = songs.get(i);
                }
                if (song != null) {
                    song.setSequence(originalSize + i);

                    service.saveSongToPlaylist(song, service.playlistId);

                    BmatEventSender.getInstance().sendEvent(BmatEventType.ADD_TRACK_TO_PLAYLIST, song.getName(), "", "");

                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("track", song.getId() + " - " + song.getName());
                        MixpanelTracker.track("add", jsonObject, "1");
                    } catch (JSONException e) {

                        // A JSON failure only drops the Mixpanel event; the song has already been
                        // saved and still reaches onSongAdded.
                        e.printStackTrace();
                    }
                    service.onSongAdded(song);
                }
            }
            if (loadedPlaylist != null) {
                // The count written is songs.size(), the number of songs in this batch.
                loadedPlaylist.setNumberOfTracks(songs.size());
                DbManager.getInstance().updatePlaylistCount(loadedPlaylist);
            }


            // The playlist is read again from the database so the downloaded check uses the stored
            // state after the saves above.
            Playlist tmpImpressRatePlaylist = loadedPlaylist != null ? DbManager.getInstance().getPlaylist(loadedPlaylist.getId()) : null;
            if (tmpImpressRatePlaylist != null && tmpImpressRatePlaylist.isDownloaded()) {
                service.downloadSongs(songs);
            }
        }
    }
}
