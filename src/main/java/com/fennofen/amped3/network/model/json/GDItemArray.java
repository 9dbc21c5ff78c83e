package com.fennofen.amped3.network.model.json;

/**
 * the array list of items
 */
public class GDItemArray {

    GDItem items[];

    /**
     * get items
     * @return  items
     */
    public GDItem[] getItems() {
        return items != null ? items.clone() : null;
    }

    /**
     * set items
     * @param items items
     */
    public void setItems(GDItem[] items) {
         this.items = items != null ? items.clone() : null;
    }
}
