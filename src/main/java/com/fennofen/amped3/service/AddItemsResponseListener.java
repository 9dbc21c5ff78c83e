/*
 * Handles the server reply to one batch of an add-to-playlist run and decides whether to continue.
 * A non-empty item array is passed to the service for processing. If the service reports that the
 * batch range is not yet exhausted, the next batch is requested from startIndex and the method
 * returns early. Otherwise, on a null or empty reply or after the last batch, the playlist is
 * reloaded with its stored downloaded flag and the service's task is marked complete.
 */
package com.fennofen.amped3.service;

import com.fennofen.amped3.data.DbManager;
import com.fennofen.amped3.model.content.Playlist;
import com.fennofen.amped3.network.MyResponseListener;
import com.fennofen.amped3.network.model.json.GDItem;
import com.fennofen.amped3.network.model.json.GDItemArray;

import java.util.List;

class AddItemsResponseListener extends MyResponseListener {
    /**
     * startIndex and endIndex go to service.isAtOrBeyond to decide whether more batches remain;
     * startIndex is also where the next batch starts.
     */
    final int startIndex;
    final int endIndex;
    final List playlistItems;
    final String playlistId;
    final AddToPlaylistService service;

    AddItemsResponseListener(AddToPlaylistService service, final int startIndex, final int endIndex, final List playlistItems, final String playlistId) {
        this.service = service;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.playlistItems = playlistItems;
        this.playlistId = playlistId;
    }

    @Override
    public void duplicatedResponse(Object response, int errorCode) {
        onDuplicatedItemsResponse((GDItemArray) response, errorCode);
    }

    @Override
    public void firstResponse(Object response) {
        onItemsResponse((GDItemArray) response);
    }

    /**
     * Duplicate replies are ignored, so only the first response drives the batching.
     */
    public void onDuplicatedItemsResponse(GDItemArray response, int errorCode) {

    }

    public void onItemsResponse(GDItemArray response) {
        if (response != null) {
            GDItem[] gdItems = response.getItems();
            if (gdItems != null && gdItems.length > 0) {
                service.processItems(gdItems);
                if (service.isAtOrBeyond(startIndex, endIndex) == false) {
                    service.addSongsInBatches(playlistItems, playlistId, startIndex);
                    return;
                }
            }
        }

        // A playlist missing from the local database counts as not downloaded, so it is loaded
        // with false.
        Playlist stored = DbManager.getInstance().getPlaylist(playlistId);
        boolean downloaded = stored != null && stored.isDownloaded();
        service.loadPlaylist(playlistId, downloaded);
        service.onTaskComplete();
    }
}
