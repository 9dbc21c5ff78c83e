package net.hockeyapp.android;

import android.content.Context;

/**
 * Stand-in for HockeyApp's crash reporting (a service that is not rebuilt here): register keeps the listener,
 * and nothing is sent to an outside host.
 */
public class CrashManager {

    private static CrashManagerListener listener;

    public static void register(Context context, String appIdentifier, CrashManagerListener crashListener) {
        listener = crashListener;
    }
}
