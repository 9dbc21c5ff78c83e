package net.hockeyapp.android;

/** Stand-in for HockeyApp's crash-report listener: the one callback the app overrides. */
public abstract class CrashManagerListener {

    public boolean shouldAutoUploadCrashes() {
        return false;
    }
}
