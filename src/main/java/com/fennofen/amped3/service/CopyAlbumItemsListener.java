/*
 * Continues an album copy after a page of items has been added on the server. It saves the page's
 * songs to the local playlist, then either asks for the next page or reloads the playlist.
 */
package com.fennofen.amped3.service;

import com.fennofen.amped3.network.MyResponseListener;
import com.fennofen.amped3.network.model.json.GDItem;

class CopyAlbumItemsListener extends MyResponseListener<Void> {

    final CreatePlaylistService service;
    final GDItem[] gdItems;
    final String offset;
    final String albumId;
    final String playlistId;

    CopyAlbumItemsListener(CreatePlaylistService service, GDItem[] gdItems, String offset, String albumId, String playlistId) {
        this.service = service;
        this.gdItems = gdItems;
        this.offset = offset;
        this.albumId = albumId;
        this.playlistId = playlistId;
    }

    @Override
    public void duplicatedResponse(Void response, int errorCode) {
    }

    @Override
    public void firstResponse(Void response) {
        service.saveSongsToPlaylist(gdItems, playlistId);
        // A page of 100 or more items counts as full. For example, 100 items at offset 0 lead to a
        // request from addPageSize of 0, while 37 items end the loop with a reload.
        if (gdItems.length >= 100) {
            // a full page: the album may have more items
            service.getAlbumItems(service.addPageSize(offset), playlistId, albumId);
        } else {
            service.loadPlaylist(playlistId, false);
        }
    }
}
