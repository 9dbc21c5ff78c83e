package com.fennofen.amped3.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;

import com.facebook.internal.NativeProtocol;
import com.facebook.widget.FacebookDialog;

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
        ComponentName platform = new ComponentName(PACKAGE, ShareDialog.class.getName());
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(platform);
        IntentFilter filter = new IntentFilter("com.facebook.platform.PLATFORM_ACTIVITY");
        filter.addCategory("android.intent.category.DEFAULT");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(platform, filter);
        Robolectric.setupContentProvider(FacebookApp.class, PACKAGE + ".provider.PlatformProvider");
        ShadowBuild.setBrand("generic");
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
    }

    /**
     * The Facebook app's share dialog, as the SDK's native protocol hands it a share (the params in a bundle extra):
     * it prints the share's name and link; Post hands back a posted share's result, back cancels.
     */
    public static class ShareDialog extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Bundle share = getIntent().getBundleExtra(NativeProtocol.EXTRA_PROTOCOL_METHOD_ARGS);
            System.out.println("(the Facebook app is handed a share: name \"" + share.getString(NativeProtocol.METHOD_ARGS_TITLE)
                    + "\", link " + share.getString(NativeProtocol.METHOD_ARGS_LINK) + ")");
            setTitle("Facebook");
            Button post = new Button(this);
            post.setText("Post");
            post.setOnClickListener(view -> {
                Bundle posted = new Bundle();
                posted.putBoolean(FacebookDialog.RESULT_ARGS_DIALOG_COMPLETE_KEY, true);
                posted.putString(FacebookDialog.RESULT_ARGS_DIALOG_COMPLETION_GESTURE_KEY, "post");
                posted.putString(FacebookDialog.RESULT_ARGS_DIALOG_COMPLETION_ID_KEY, Long.toString(System.currentTimeMillis()));
                Intent request = getIntent();
                setResult(RESULT_OK, new Intent()
                        .putExtra(NativeProtocol.EXTRA_PROTOCOL_VERSION, request.getIntExtra(NativeProtocol.EXTRA_PROTOCOL_VERSION, 0))
                        .putExtra(NativeProtocol.EXTRA_PROTOCOL_BRIDGE_ARGS, request.getBundleExtra(NativeProtocol.EXTRA_PROTOCOL_BRIDGE_ARGS))
                        .putExtra(NativeProtocol.EXTRA_PROTOCOL_METHOD_RESULTS, posted));
                finish();
            });
            setContentView(post);
        }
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
