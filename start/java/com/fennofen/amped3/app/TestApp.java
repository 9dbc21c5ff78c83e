package com.fennofen.amped3.app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

/**
 * The host's part for the start and the tests: the app as a device installs it. Robolectric uses a "Test" +
 * Application class that it finds; here the package carries a signing certificate and the internet, phone-state and location permissions are
 * granted (install-time, as for the app's target SDK) before {@link App#onCreate()} reads them.
 */
public class TestApp extends App {

	@Override
	public void onCreate() {
		PackageInfo info = shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName());
		if (info != null && info.signatures == null) {
			info.signatures = new Signature[] { new Signature("3082") };
		}
		shadowOf(this).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
		super.onCreate();
	}
}
