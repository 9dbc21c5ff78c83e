/*
 * Static holder for the latest push bundle sent to the splash screen; each call replaces it.
 */
package com.fennofen.amped3.gcm;

import android.os.Bundle;

public class PushBundleHolder {

    private static Bundle bundle;

    public final static void setBundle(Bundle bundle) {
        PushBundleHolder.bundle = bundle;
    }
}
