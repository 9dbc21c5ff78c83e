/*
 * Wraps a single InboxObjects value, not an array, behind one getter and setter.
 */
package com.fennofen.amped3.network.model.json;

public class InboxObjectsArray {
    private InboxObjects objects;

    public InboxObjects getObjects() {
        return objects;
    }

    public void setObjects(InboxObjects objects) {
        this.objects = objects;
    }
}
