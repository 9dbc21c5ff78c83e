package com.fennofen.amped3.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBuild;

/**
 * The device's Facebook app, another program on a device: its package, the activity that takes the Facebook SDK's
 * platform requests (the share dialog), and the provider that tells which protocol versions it speaks. The device is
 * an emulator running the app's debug build, where the SDK takes the Facebook app without checking its signature.
 */
public class FacebookApp extends ContentProvider {

    static final String PACKAGE = "com.facebook.katana";
    /** The platform protocol versions that the Facebook app speaks (those the SDK 3.23 knows). */
    private static final int[] VERSIONS = {20121101, 20130502, 20130618, 20131107, 20140204, 20140324, 20140701,
            20141001, 20141028, 20141107, 20141218};

    static void install(Application app) {
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = PACKAGE;
        facebook.applicationInfo = new ApplicationInfo();
        facebook.applicationInfo.packageName = PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(facebook);
        ComponentName platform = new ComponentName(PACKAGE, PACKAGE + ".ProxyActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(platform);
        IntentFilter filter = new IntentFilter("com.facebook.platform.PLATFORM_ACTIVITY");
        filter.addCategory("android.intent.category.DEFAULT");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(platform, filter);
        Robolectric.setupContentProvider(FacebookApp.class, PACKAGE + ".provider.PlatformProvider");
        ShadowBuild.setBrand("generic");
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /** The protocol versions, as content://com.facebook.katana.provider.PlatformProvider/versions answers them. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor versions = new MatrixCursor(new String[] {"version"});
        for (int version : VERSIONS) {
            versions.addRow(new Object[] {version});
        }
        return versions;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
