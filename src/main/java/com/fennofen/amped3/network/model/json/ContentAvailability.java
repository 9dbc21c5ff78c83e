package com.fennofen.amped3.network.model.json;

import com.fennofen.amped3.model.content.Data;

/**
 * Convert the JSON from the API.
 */
public class ContentAvailability {

    Data[] items;

    /**
     * get items
     * @return the items
     */
    public Data[] getItems() {
        return items != null ? items.clone() : null;
    }

    /**
     * set items
     * @param items the items
     */
    public void setItems(Data[] items) {
        this.items = items != null ? items.clone() : null;
    }
}
