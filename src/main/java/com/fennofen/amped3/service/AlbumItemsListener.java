/*
 * Handles one page of an album's items while CreatePlaylistService copies the album into a
 * playlist. A page with items is turned into a comma-joined id list, merged through mergeItemIds,
 * and sent with the page to addSongsToServerPlaylist. A missing or empty page ends the copy by
 * reloading the playlist.
 */
package com.fennofen.amped3.service;

import com.fennofen.amped3.network.MyResponseListener;
import com.fennofen.amped3.network.model.json.GDItem;
import com.fennofen.amped3.network.model.json.GDItemArray;

class AlbumItemsListener extends MyResponseListener<GDItemArray> {

    final CreatePlaylistService service;
    final String playlistId;
    final String albumId;
    final String offset;

    AlbumItemsListener(CreatePlaylistService service, String playlistId, String albumId, String offset) {
        this.service = service;
        this.playlistId = playlistId;
        this.albumId = albumId;
        this.offset = offset;
    }

    @Override
    public void duplicatedResponse(GDItemArray response, int errorCode) {
    }

    @Override
    public void firstResponse(GDItemArray response) {
        GDItem[] gdItems = response != null ? response.getItems() : null;
        if (gdItems == null || gdItems.length == 0) {
            // the whole album is copied: refresh the playlist
            service.loadPlaylist(playlistId, false);
            return;
        }
        // A comma goes before every id except the first; for example, items with ids a, b and c
        // give a,b,c.
        StringBuilder ids = new StringBuilder();
        for (GDItem item : gdItems) {
            if (ids.length() > 0) {
                ids.append(",");
            }
            ids.append(item.getItemID());
        }
        // The page, its offset and the album id are passed along unchanged with the merged ids.
        service.addSongsToServerPlaylist(service.mergeItemIds(ids.toString(), playlistId), playlistId, gdItems, offset, albumId);
    }
}
