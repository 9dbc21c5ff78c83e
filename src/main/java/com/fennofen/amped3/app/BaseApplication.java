/*
 * Serves as the base Application: it installs MultiDex as soon as a base context is attached and
 * runs the subclass's initServices hook right after the platform onCreate. It also offers static
 * helpers for the keyboard and vibration, each of which does nothing when given a null context or
 * view.
 */
package com.fennofen.amped3.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public abstract class BaseApplication extends MultiDexApplication
{
    //-----------------
    //- DECLARATIONS -
    //-----------------
    //------------
    //- METHODS  -
    //------------
    @Override
    public void onCreate( )
    {
        super.onCreate( );

        // Subclasses can rely on initServices running inside onCreate, before any of their own
        // code that follows super.onCreate().
        initServices( );
    }



    public abstract void initServices( );



    //-----------
    //- HELPERS -
    //-----------
    public static void hideSoftInput(final Context context, final View view)
    {
        if (context != null && view != null)
        {
            ((InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE))
                                        .hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }



    public static void showSoftInput(final Context context, final View view)
    {
        if (context != null && view != null)
        {
            ((InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE))
                                        .showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }



    public static void toggleSoftInput(final Context context, final int flags)
    {
        if (context != null)
        {
            ((InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE))
                                        .toggleSoftInput(flags, 0);
        }
    }



    public static void vibrateDevice(final Context context)
    {
        // API level 18 is skipped entirely, so on such devices the call silently does nothing.
        if (context != null && Build.VERSION.SDK_INT != 18)
        {
            NotificationManager myNotificationManager = (NotificationManager)context.getSystemService(
                            Context.NOTIFICATION_SERVICE);
            Notification notifyDetails = new Notification();
            // Pattern in milliseconds: wait 50, vibrate 150, pause 50; reposting with id 2
            // replaces the previous notification.
            notifyDetails.vibrate = new long[]{50, 150, 50};
            myNotificationManager.notify(2, notifyDetails);
        }
    }



    @Override
    protected void attachBaseContext(Context base)
    {
        super.attachBaseContext(base);
        // Installing MultiDex here, before onCreate, lets classes outside the primary dex load
        // during startup.
        MultiDex.install(this);
    }
}
