/*
 * Holds a Radio array that is copied, not shared, on get and set, with null passed through.
 */
package com.fennofen.amped3.network.model.json;

public class RadioArray {

    Radio[] radios;

    public Radio[] getRadios() {
        return radios != null ? radios.clone() : null;
    }

    public void setRadios(Radio[] radios) {
        this.radios = radios != null ? radios.clone() : null;
    }
}
