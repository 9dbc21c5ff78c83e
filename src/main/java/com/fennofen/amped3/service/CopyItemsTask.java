/*
 * Builds a comma-separated id list from a page of items and passes it to the service, which merges
 * it into the target playlist on the server. For items with ids 11, 12 and 13 the string is
 * "11,12,13", with no trailing comma.
 */
package com.fennofen.amped3.service;

import com.fennofen.amped3.network.model.json.GDItem;
import com.fennofen.amped3.network.model.json.GDItemArray;

class CopyItemsTask implements Runnable {
    final GDItemArray array;
    final CopyItemsResponseListener listener;

    CopyItemsTask(CopyItemsResponseListener listener, GDItemArray array) {
        this.listener = listener;
        this.array = array;
    }

    @Override
    public void run() {
        String ids = "";
        GDItem[] gdItems = array.getItems();
        // With a null or empty item array the task does nothing, and no completion or failure
        // callback runs from here.
        if (gdItems != null && gdItems.length > 0) {
            for (int i = 0; i < array.getItems().length; i++) {
                ids += array.getItems()[i].getItemID();
                if (i != array.getItems().length - 1) {
                    ids += ",";
                }
            }
            String url = listener.service.mergeItemIds(ids, listener.playlistId);
            listener.service.addSongsToServerPlaylist(url, listener.playlistId, array.getItems(), listener.startIndex, listener.endIndex, listener.items);
        }
    }
}
