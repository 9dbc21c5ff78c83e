/*
 * Base class that keeps a Context in a protected field for subclasses' network and preference
 * calls.
 */
package com.fennofen.amped3.login;

import android.content.Context;

public abstract class AppContextHolder {
    protected Context context;

    public AppContextHolder(Context context) {

        this.context = context;
    }
}
