package net.hockeyapp.android;

import android.app.Activity;
import android.content.Context;

/** Stand-in for HockeyApp's usage tracking: it adds up the time the app's activities are in front, kept in preferences. */
public class Tracking {

    private static final String PREFS = "net.hockeyapp.android.tracking";

    public static void startUsage(Activity activity) {
        prefs(activity).edit().putLong("start", System.currentTimeMillis()).apply();
    }

    public static void stopUsage(Activity activity) {
        long start = prefs(activity).getLong("start", 0);
        if (start > 0) {
            long usage = prefs(activity).getLong("usage", 0) + System.currentTimeMillis() - start;
            prefs(activity).edit().putLong("usage", usage).putLong("start", 0).apply();
        }
    }

    private static android.content.SharedPreferences prefs(Activity activity) {
        return activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
