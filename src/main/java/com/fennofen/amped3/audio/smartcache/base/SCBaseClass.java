/*
 * Holds the Android context shared by smartcache classes; SCBaseManager extends it, and subclasses
 * read the public mContext field directly.
 */
package com.fennofen.amped3.audio.smartcache.base;

import android.content.Context;

/**
 * Base class for all smartcache classes
 */
public class SCBaseClass
{
    // ===========================================================
    // Public Member Variables
    // ===========================================================
    public Context mContext;

    // ===========================================================
    // Constructor
    // ===========================================================
    public SCBaseClass(Context aContext)
    {
        // Stored as given, with no null check.
        mContext = aContext;
    }
}
