/*
 * Keeps a GCM registration id for the device in the private "GCMSERVICE_PREFS" preferences. On
 * creation it reloads the stored id. The id counts as absent when it is missing, was saved under a
 * different app versionCode, or is past its stored expiry. In that case the service starts
 * RegisterGcmTask, which registers off the main thread and calls saveRegistrationId back on this
 * service. Saving writes the id, the current versionCode and an expiry time together, then passes
 * the id to MemberHelper.
 */
package com.fennofen.amped3.gcm;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.IBinder;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.session.MemberHelper;

import java.sql.Timestamp;
import java.util.concurrent.atomic.AtomicInteger;

public class GCMService extends Service {

    AtomicInteger messageCounter = new AtomicInteger();
    GoogleCloudMessaging gcmClient;
    String registrationId;
    Context appContext;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();

        // registerInBackground runs before gcmClient is assigned, so the task may find gcmClient
        // null and create its own instance.
        registrationId = loadRegistrationId(appContext);
        if (registrationId.length() == 0) {
            registerInBackground();
        }
        gcmClient = GoogleCloudMessaging.getInstance(this);
    }

    private String loadRegistrationId(Context ctx) {
        final SharedPreferences prefs = getPrefs(ctx);
        // An empty string stands for "no registration" throughout; callers test length() == 0
        // rather than null.
        String temp_id = prefs.getString("registration_id", "");

        if (temp_id.length() == 0) {
            DebugLog.debugWithTag(GCMService.class.getSimpleName(), "gcm", "Registration not found.");
            return "";
        }
        DebugLog.debugWithTag(GCMService.class.getSimpleName(), "gcm", "Registration Id:" + temp_id);

        // A stored registration id is dropped when the app version changed
        // or the registration has expired.
        int registeredVersion = prefs.getInt("appVersion", Integer.MIN_VALUE);
        // A missing appVersion entry reads as Integer.MIN_VALUE and is compared with the installed
        // versionCode.
        int currentVersion = getAppVersion(ctx);
        if (registeredVersion != currentVersion || isRegistrationExpired()) {
            DebugLog.debugWithTag(GCMService.class.getSimpleName(), "gcm", "App version changed or registration expired.");
            return "";
        }
        return temp_id;
    }

    private SharedPreferences getPrefs(Context ctx) {
        // All three keys, registration_id, appVersion and onServerExpirationTimeMs, are read and
        // written in this single file, opened through the service's own context.
        return getSharedPreferences("GCMSERVICE_PREFS", Context.MODE_PRIVATE);
    }

    private static int getAppVersion(Context context) {
        try {
            // Returns the versionCode of the installed package. Failing to find its own package is
            // turned into an unchecked RuntimeException.
            return context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    private boolean isRegistrationExpired() {
        final SharedPreferences prefs = getPrefs(appContext);
        // A missing expiry defaults to -1, so it always counts as expired: with nothing stored,
        // now > -1 is true and the id is discarded.
        long expirationTime = prefs.getLong("onServerExpirationTimeMs", -1L);
        return System.currentTimeMillis() > expirationTime;
    }

    private void registerInBackground() {
        (new RegisterGcmTask(this)).execute(null, null, null);
    }

    /**
     * Called from RegisterGcmTask's background thread, so the blocking commit() stays off the main
     * thread.
     */
    final void saveRegistrationId(Context ctx, String regId) {
        final SharedPreferences prefs = getPrefs(ctx);
        int appVersion = getAppVersion(ctx);
        DebugLog.debugWithTag(GCMService.class.getSimpleName(), "gcm", "Saving regId on app version:" + appVersion + " regId: " + regId);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("registration_id", regId);
        editor.putInt("appVersion", appVersion);

        // registration is valid for seven days
        long expirationTime =
                System.currentTimeMillis() + 604800000L;

        DebugLog.debugWithTag(GCMService.class.getSimpleName(), "gcm",
                "Setting registration expiry time to " +
                        new Timestamp(expirationTime));
        // The expiry is an absolute wall-clock time in epoch milliseconds, later compared with
        // System.currentTimeMillis() in isRegistrationExpired.
        editor.putLong("onServerExpirationTimeMs", expirationTime);
        editor.commit();
        // MemberHelper is updated only after the preferences commit returns.
        MemberHelper.setGcmRegId(regId);
    }
}
