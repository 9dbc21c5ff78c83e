/*
 * Carries only a string id, with a plain getter and setter.
 */
package com.fennofen.amped3.network.model.json;

public class InboxObjectsDataComment {

    String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
