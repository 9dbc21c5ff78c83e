/*
 * A named section holding DiscoverItemObject entries. Both accessors shallow-clone the array, so
 * the array can't be changed from outside, but the items themselves are shared.
 */
package com.fennofen.amped3.network.model.json;

public class DiscoverMenu {
    private String name;
    private DiscoverItemObject items[];

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public DiscoverItemObject[] getItems() {
        return items != null ? items.clone() : null;
    }

    public void setItems(DiscoverItemObject[] items) {
        this.items = items != null ? items.clone() : null;
    }

}
