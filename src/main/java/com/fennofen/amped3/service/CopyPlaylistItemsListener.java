/*
 * Continues copying a list of songs into a playlist after one batch has been added on the server.
 * It maps the batch's GDItems to songs and saves each one with its position in songIds. It then
 * fetches the batch starting at endIndex, or reloads the playlist once isAtOrBeyond reports the
 * end.
 */
package com.fennofen.amped3.service;

import com.fennofen.amped3.model.content.Song;
import com.fennofen.amped3.model.converter.ContentMapper;
import com.fennofen.amped3.network.MyResponseListener;
import com.fennofen.amped3.network.model.json.GDItem;

import java.util.List;

class CopyPlaylistItemsListener extends MyResponseListener<Void> {

    final CreatePlaylistService service;
    final GDItem[] gdItems;
    final int endIndex;
    final int size;
    final List<String> songIds;
    final String playlistId;

    CopyPlaylistItemsListener(CreatePlaylistService service, GDItem[] gdItems, int endIndex, int size, List<String> songIds, String playlistId) {
        this.service = service;
        this.gdItems = gdItems;
        this.endIndex = endIndex;
        this.size = size;
        this.songIds = songIds;
        this.playlistId = playlistId;
    }

    @Override
    public void duplicatedResponse(Void response, int errorCode) {
    }

    @Override
    public void firstResponse(Void response) {
        List<Song> songs = ContentMapper.songsFromGdItems(service, gdItems);
        for (Song song : songs) {
            // Null songs from the mapper are skipped. Each saved song takes its index in songIds,
            // so the id at index 3 gets sequence 3, and an id not in the list gets -1.
            if (song != null) {
                // the copy keeps the order of the source items
                song.setSequence(songIds.indexOf(song.getId()));
                service.saveSongToPlaylist(song, playlistId);
            }
        }
        // endIndex becomes the start of the next request, so each call moves forward until
        // isAtOrBeyond holds for size.
        if (!service.isAtOrBeyond(endIndex, size)) {
            service.getItems(songIds, playlistId, endIndex);
        } else {
            service.loadPlaylist(playlistId, false);
        }
    }
}
