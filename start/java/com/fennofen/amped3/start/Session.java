package com.fennofen.amped3.start;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.fennofen.amped3.ui.activity.SplashActivity;

/**
 * Robolectric brings up the manifest's Application; the session then launches the launcher activity (or, with
 * -Damped.link=URI, the activity that opens that link) and reads commands.
 */
@RunWith(HostRunner.class)
public class Session {

    @Test
    public void run() throws Exception {
        Host host = new Host(RuntimeEnvironment.getApplication());
        String link = System.getProperty("amped.link", "");
        if (link.isEmpty()) {
            host.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class));
        } else { // a link opened: the activity whose intent filter takes it, as Android resolves it
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
            ActivityInfo opens = RuntimeEnvironment.getApplication().getPackageManager()
                    .resolveActivity(view, PackageManager.MATCH_DEFAULT_ONLY).activityInfo;
            host.launch(view.setClassName(opens.packageName, opens.name));
        }
        host.run(new BufferedReader(new InputStreamReader(System.in)), System.out);
    }
}
