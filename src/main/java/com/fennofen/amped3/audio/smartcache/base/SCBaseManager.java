package com.fennofen.amped3.audio.smartcache.base;

import android.content.Context;

/**
 * Base class for all base managers classes
 */
public abstract class SCBaseManager extends SCBaseClass
{
    // ===========================================================
    // Public Member Variables/Constructors
    // ===========================================================
    public SCBaseManager(Context aContext)
    {
        super(aContext);
    }

    // ===========================================================
    // Public Method
    // ===========================================================

    /***
     * Force the manager to shutdown and do all necessary cleanups
     */
    public abstract void shutdown();
}
